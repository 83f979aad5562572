package progress;

/**
 * The source that ProgressCallback reports a value for. Nothing uses it beyond that parameter
 * type, so it declares no members.
 */
public interface ProgressSource {
}
