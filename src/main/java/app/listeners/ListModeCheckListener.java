/*
 * Relabels its switch whenever the checked state changes.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.Switch;

public final class ListModeCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final Switch switchView;

    public ListModeCheckListener(Switch switchView)
    {
        this.switchView = switchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The checked state picks the append-list caption and the unchecked state picks the
        // overwrite-list caption, so the label always names the current mode.
        this.switchView.setText(isChecked ? "追加文件列表" : "覆盖文件列表");
    }
}
