/*
 * Runnable posted by ChoicesCallback on failure that sends message 2 to the activity's handler.
 */
package app.listeners;

public final class SendErrorRunnable implements Runnable
{
    public final ChoicesCallback owner;

    public SendErrorRunnable(ChoicesCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.activity.handler.sendEmptyMessage(2);
    }
}
