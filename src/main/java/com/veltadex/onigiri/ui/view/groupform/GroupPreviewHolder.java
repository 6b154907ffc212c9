/*
 * Switches a section between editing the intro fields and previewing the group page. The edit side
 * is a GroupIntroHolder on editStub. Each tap of the toggle posts a hide-keyboard event, flips
 * previewing and calls refresh. refresh swaps the visible stub and, when entering preview, copies
 * the intro text into groupPage's group before binding the preview block. setGroupPage must run
 * before the first preview, since refresh reads groupPage.
 */
package com.veltadex.onigiri.ui.view.groupform;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.ui.adapter2.PreviewBlock;
import com.veltadex.onigiri.ui.group.GroupInfo;

public class GroupPreviewHolder extends FormHolder {

    private boolean previewing = false;

    private TextView toggleButton;
    private View editStub;
    private View previewStub;

    private GroupIntroHolder introHolder;
    private PreviewBlock previewBlock;

    private GroupInfo groupPage;

    public GroupPreviewHolder(@NonNull View root) {
        super(root);
        toggleButton = findView(R.id.preview);
        editStub = findView(R.id.edit_stub);
        previewStub = findView(R.id.preview_stub);
        introHolder = new GroupIntroHolder(editStub);
        previewBlock = new PreviewBlock(findView(R.id.preview_holder));
    }

    private void refresh() {
        toggleButton.setText(previewing ? R.string.action_edit : R.string.action_preview);
        editStub.setVisibility(previewing ? View.GONE : View.VISIBLE);
        previewStub.setVisibility(previewing ? View.VISIBLE : View.GONE);
        if (previewing) {
            // Writes the three texts onto the GroupResponse returned by getGroup, then wraps it in
            // a new GroupInfo with role 4 for the preview block.
            GroupResponse groupResponse = groupPage.getGroup();
            groupResponse.setSummary(introHolder.getSummary());
            groupResponse.setWelcome(introHolder.getWelcome());
            groupResponse.setLeaderSummary(introHolder.getIntroduction());
            GroupInfo previewGroup = new GroupInfo();
            previewGroup.setGroup(groupResponse);
            previewGroup.setRole(4);
            previewBlock.bind(previewGroup, 0);
        }
    }

    @Override
    public void bind() {
        // The intro holder's watchers and link are set up here, so callers only bind this holder.
        introHolder.bind();
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.defaultBus.post("hide_key_board");
                previewing = !previewing;
                refresh();
            }
        });
    }

    public void setGroupPage(GroupInfo page) {
        groupPage = page;
    }

    public GroupIntroHolder getIntroHolder() {
        return introHolder;
    }

}
