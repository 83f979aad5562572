/*
 * Builds a closed outline Path for a ShapeAppearanceModel inside a RectF, walking the four corners
 * clockwise from top-right. A first pass asks each CornerTreatment for its corner shape and sets
 * two matrices per corner that place the corner, and the edge after it, in bounds coordinates. A
 * second pass appends each corner and the edge to the next corner into the caller's path, and
 * reports each piece to an optional PathListener. Edges that overlap a neighbouring corner go into
 * edgePath instead, which is unioned into the result at the end. All working paths, matrices and
 * arrays are reused instance fields, so one instance must not build two paths at the same time.
 */
package shape.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeAppearancePathProvider;
import com.google.android.material.shape.ShapePath;

/** Generates a new path for the given {@link ShapeAppearanceModel}. */
public final class RoundedPathBuilder {

  // Shape paths of the four corners.
  public final ShapePath[] cornerTreatments = new ShapePath[4];
  /**
   * Per corner: translate to bounds corner i after rotating by (i + 1) × 90°, mapping the corner's
   * local coordinates into bounds coordinates.
   */
  public final Matrix[] edgeTransforms = new Matrix[4];
  /**
   * Per corner: the same rotation, but anchored at the mapped end point of corner i, so the edge
   * that follows corner i starts where that corner ends.
   */
  public final Matrix[] cornerTransforms = new Matrix[4];

  /**
   * Scratch objects reused on every call to avoid allocating while building a path.
   */
  public final PointF tempPoint = new PointF();
  public final Path edgePath = new Path();
  public final Path clipPath = new Path();
  public final ShapePath tempEdge = new ShapePath();
  public final float[] tempVertices = new float[2];
  public final float[] nextVertices = new float[2];
  public final Path cornerPath = new Path();
  public final Path scratchPath = new Path();
  /**
   * When false, every edge is appended straight to the output path, with no overlap test.
   */
  public boolean clipEnabled = true;

  public static final class SharedHolder {
    /**
     * Created on first access of SharedHolder, giving one shared builder whose scratch fields all
     * its callers share.
     */
    public static final RoundedPathBuilder instance = new RoundedPathBuilder();
  }

  public RoundedPathBuilder() {
    for (int i = 0; i < 4; ++i) {
      cornerTreatments[i] = new ShapePath();
      edgeTransforms[i] = new Matrix();
      cornerTransforms[i] = new Matrix();
    }
  }


  /** Generates Path that utilizes clipping to clip shape appearance with borders. */
  public final void produceRoundedBorderInsideLine(
          ShapeAppearanceModel shapeAppearanceModel,
          float interpolation,
          RectF bounds,
          ShapeAppearancePathProvider.PathListener callback,
          Path path) {
    CornerSize cornerSize;
    CornerTreatment cornerShape;
    float degreeOffset;
    // Rewind empties the paths but keeps their storage; clipPath becomes a plain rectangle of the
    // bounds, used to cut overlapping edges.
    path.rewind();
    edgePath.rewind();
    clipPath.rewind();
    clipPath.addRect(bounds, Path.Direction.CW);

    // First, calculate positions of corners and edges.
    for (int index = 0; index < 4; ++index) {
      // Index order is 0 top-right, 1 bottom-right, 2 bottom-left, 3 top-left, which is clockwise.
      switch (index) {
        case 1:
          cornerSize = shapeAppearanceModel.getBottomRightCornerSize();
          cornerShape = shapeAppearanceModel.getBottomRightCorner();
          break;
        case 2:
          cornerSize = shapeAppearanceModel.getBottomLeftCornerSize();
          cornerShape = shapeAppearanceModel.getBottomLeftCorner();
          break;
        case 3:
          cornerSize = shapeAppearanceModel.getTopLeftCornerSize();
          cornerShape = shapeAppearanceModel.getTopLeftCorner();
          break;
        default:
          cornerSize = shapeAppearanceModel.getTopRightCornerSize();
          cornerShape = shapeAppearanceModel.getTopRightCorner();
          break;
      }
      // Fills cornerTreatments[index] with a 90° corner in local coordinates, using the corner
      // size resolved against the bounds.
      cornerShape.getCornerPath(
              cornerTreatments[index],
              90,
              interpolation,
              cornerSize.getCornerSize(bounds));

      // Gives 90° for index 0, 180° for 1, 270° for 2 and 360° for 3.
      degreeOffset = (float) (index + 1) * 90;
      edgeTransforms[index].reset();
      switch (index) {
        case 1:
          tempPoint.set(bounds.right, bounds.bottom);
          break;
        case 2:
          tempPoint.set(bounds.left, bounds.bottom);
          break;
        case 3:
          tempPoint.set(bounds.left, bounds.top);
          break;
        default:
          tempPoint.set(bounds.right, bounds.top);
          break;
      }
      edgeTransforms[index].setTranslate(tempPoint.x, tempPoint.y);
      // setTranslate then preRotate makes points rotate first and move second, so a local corner
      // turns to face its side before landing on the bounds corner.
      edgeTransforms[index].preRotate(degreeOffset);

      // 顶点
      tempVertices[0] = cornerTreatments[index].endX;
      tempVertices[1] = cornerTreatments[index].endY;
      edgeTransforms[index].mapPoints(tempVertices);

      cornerTransforms[index].reset();
      // Anchoring here means the edge's local origin coincides with the end of corner index.
      cornerTransforms[index].setTranslate(tempVertices[0], tempVertices[1]);
      cornerTransforms[index].preRotate(degreeOffset);
    }

    // Second, calculate corner paths and edge paths.
    for (int index = 0; index < 4; ++index) {
      // 边的开始
      tempVertices[0] = cornerTreatments[index].startX;
      tempVertices[1] = cornerTreatments[index].startY;
      edgeTransforms[index].mapPoints(tempVertices);
      // The first corner opens the contour; later corners join the previous edge's end with a
      // straight line, which also bridges any edge drawn into edgePath.
      if (index == 0) {
        path.moveTo(tempVertices[0], tempVertices[1]);
      } else {
        path.lineTo(tempVertices[0], tempVertices[1]);
      }
      cornerTreatments[index].applyToPath(edgeTransforms[index], path);

      // 保存开始点
      if (callback != null) {
        // The listener gets corner i in its frame (MaterialShapeDrawable's keeps it as shadow
        // operation i). Edges are reported below under the same index.
        callback.onCornerPathCreated(cornerTreatments[index], edgeTransforms[index], index);
      }

      // 边结束
      int nextIndex = (index + 1) % 4;

      tempVertices[0] = cornerTreatments[index].endX;
      tempVertices[1] = cornerTreatments[index].endY;
      edgeTransforms[index].mapPoints(tempVertices);

      nextVertices[0] = cornerTreatments[nextIndex].startX;
      nextVertices[1] = cornerTreatments[nextIndex].startY;
      edgeTransforms[nextIndex].mapPoints(nextVertices);
      // Straight distance from this corner's end to the next corner's start; this is the edge's
      // length.
      float edgeRawSize = (float) Math.hypot(tempVertices[0] - nextVertices[0], tempVertices[1] - nextVertices[1]);
      // Slightly shorten the edge length, never below zero.
      float edgeActualSize = Math.max(edgeRawSize - 0.001f, 0.0f);
      tempVertices[0] = cornerTreatments[index].endX;
      tempVertices[1] = cornerTreatments[index].endY;
      edgeTransforms[index].mapPoints(tempVertices);
      // Edges 1 and 3 use the horizontal distance from the corner's end to the bounds centre, the
      // others the vertical one; bounds 0–200 wide with x = 180 gives 80.
      float edgeCrossOffset = (index == 1 || index == 3) ? bounds.centerX() - tempVertices[0] : bounds.centerY() - tempVertices[1];
      edgeCrossOffset = Math.abs(edgeCrossOffset);

      tempEdge.reset(0.0f, 0.0f, 270.0f, 0.0f);
      // Edge after each corner: 0 right, 1 bottom, 2 left, 3 top.
      EdgeTreatment edgeTreatment = (index == 1)
              ? shapeAppearanceModel.getBottomEdge()
              : (index == 2)
              ? shapeAppearanceModel.getLeftEdge()
              : (index == 3)
              ? shapeAppearanceModel.getTopEdge()
              : shapeAppearanceModel.getRightEdge();
      edgeTreatment.getEdgePath(edgeActualSize, edgeCrossOffset, interpolation, tempEdge);
      cornerPath.reset();
      // The edge is rendered into cornerPath only so it can be tested against the neighbouring
      // corners.
      tempEdge.applyToPath(cornerTransforms[index], cornerPath);

      if (clipEnabled && (isEdgeClipped(cornerPath, index) || isEdgeClipped(cornerPath, nextIndex))) {
        // The edge overlaps an adjacent corner: cut away the part inside the bounds rect.
        cornerPath.op(cornerPath, clipPath, Path.Op.DIFFERENCE);
        tempVertices[0] = tempEdge.startX;
        tempVertices[1] = tempEdge.startY;
        cornerTransforms[index].mapPoints(tempVertices);
        // An overlapping edge becomes its own contour in edgePath, starting at its mapped start
        // point; the main path skips it and the next lineTo joins the gap.
        edgePath.moveTo(tempVertices[0], tempVertices[1]);
        tempEdge.applyToPath(cornerTransforms[index], edgePath);
      } else {
        tempEdge.applyToPath(cornerTransforms[index], path);
      }

      // 保存结束点
      if (callback != null) {
        callback.onEdgePathCreated(tempEdge, cornerTransforms[index], index);
      }
    }

    path.close();
    edgePath.close();
    // Draw edge paths.
    if (!edgePath.isEmpty()) {
      // The union runs only when some edge went into edgePath, so shapes without overlaps skip the
      // path operation.
      path.op(edgePath, Path.Op.UNION);
    }
  }

  /**
   * Renders corner edgeIndex into scratchPath in bounds coordinates and intersects it into the
   * given path, replacing that path with the intersection. It returns true when the intersection's
   * bounds are non-empty.
   */
  public final boolean isEdgeClipped(Path cornerPath, int edgeIndex) {
    scratchPath.reset();
    cornerTreatments[edgeIndex].applyToPath(edgeTransforms[edgeIndex], scratchPath);
    RectF rect = new RectF();
    cornerPath.computeBounds(rect, true);
    scratchPath.computeBounds(rect, true);
    cornerPath.op(scratchPath, Path.Op.INTERSECT);
    cornerPath.computeBounds(rect, true);
    return !rect.isEmpty() || (rect.width() > 1f && rect.height() > 1f);
  }
}
