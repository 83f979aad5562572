/*
 * Parses the upgrade-choice response on the UI thread and signals the activity's handler with what
 * it found. It stores a list of UpdateChoice objects in the activity's choices field, or null when
 * nothing usable arrived. Message 1 means choices are ready and message 2 means failure.
 */
package app.listeners;

import com.example.ffmpeg_test.UpdateProActivity;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParseChoicesTask implements Runnable
{
    public final ChoicesCallback owner;
    public final int code;
    public final String body;

    public ParseChoicesTask(ChoicesCallback owner, int code, String body)
    {
        this.owner = owner;
        this.code = code;
        this.body = body;
    }

    @Override
    public final void run()
    {
        // Any nonzero code is treated as a failed request and reported with message 2 without
        // touching choices.
        if (this.code != 0)
        {
            this.owner.activity.handler.sendEmptyMessage(2);
            return;
        }

        UpdateProActivity activity = this.owner.activity;
        String response = this.body;
        Objects.requireNonNull(activity);

        // The list stays null when the whole choice block is disabled or when any JSON parsing
        // step throws, and both cases end in message 2 below.
        ArrayList<UpdateProActivity.UpdateChoice> list = null;
        try
        {
            JSONObject rootObj = new JSONObject(response);
            // "choice" holds a JSON string rather than a nested object, so it is read as text and
            // parsed a second time.
            String choiceStr = rootObj.optString("choice");
            JSONObject choiceObj = new JSONObject(choiceStr);
            int disable = choiceObj.optInt("disable");
            // A disable value of 1 turns off the whole block; a missing key reads as 0 through
            // optInt and counts as enabled.
            if (disable != 1)
            {
                ArrayList<UpdateProActivity.UpdateChoice> parsed = new ArrayList<>();
                // "detail" is likewise a string that contains a JSON array.
                JSONArray detail = new JSONArray(choiceObj.optString("detail"));
                for (int i = 0; i < detail.length(); i++)
                {
                    JSONObject item = detail.optJSONObject(i);
                    // Items are filtered one by one: with three entries where the second has
                    // disable 1, parsed ends up holding the first and third in their original
                    // order.
                    if (item.optInt("disable") != 1)
                    {
                        String choiceId = item.optString("id");
                        String title = item.optString("title");
                        String desc = item.optString("desc");
                        int fee = item.optInt("fee");
                        String feeShow = item.optString("feeShow");
                        String feeDesc = item.optString("feeDesc");

                        UpdateProActivity.UpdateChoice choice = new UpdateProActivity.UpdateChoice();
                        choice.choiceId = choiceId;
                        choice.title = title;
                        choice.desc = desc;
                        // The display text from "feeShow" becomes feeText.
                        choice.feeText = feeShow;
                        choice.feeDesc = feeDesc;
                        parsed.add(choice);
                    }
                }
                list = parsed;
            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        // An empty list, where every item was disabled, is not null and still leads to message 1.
        this.owner.activity.choices = list;
        UpdateProActivity handler = this.owner.activity;
        if (handler.choices == null)
        {
            handler.handler.sendEmptyMessage(2);
            return;
        }
        handler.handler.sendEmptyMessage(1);
    }
}
