package app.listeners;

import android.widget.Toast;

import androidx.activity.result.a_2;

/**
 * Shows a data error message through the handler's outer context; Toast must be run on the UI
 * thread.
 */
public final class DataErrorToastRunnable2 implements Runnable {
    public final ServerRequest.ResponseHandler owner;
    public final String errorMessage;

    public DataErrorToastRunnable2(ServerRequest.ResponseHandler owner, String errorMessage) {
        this.owner = owner;
        this.errorMessage = errorMessage;
    }

    @Override public final void run() {
        Toast.makeText(owner.outer.context, a_2.h("数据错误: ").append(errorMessage).toString(), Toast.LENGTH_SHORT).show();
    }
}
