/*
 * Passes its name and the app directory for "superplayer" to MediaUtils.saveTo, as a Runnable so
 * the caller can run it on another thread.
 */
package app.listeners;

import common.MediaUtils;

public final class PlayerInitTask implements Runnable
{
    public final String name;

    public PlayerInitTask(String name)
    {
        this.name = name;
    }

    @Override
    public final void run()
    {
        MediaUtils.saveTo(this.name, MediaUtils.getAppDir("superplayer"));
    }
}
