/*
 * Edits how many topics of a group can be read for free. initViews reads the group id, then
 * loadFreeReadCount fetches the group and fills the input with its current count. The save handler
 * is attached only after that, so saving cannot happen before the value is shown. Save accepts
 * whole numbers from 0 to 10 and, when the server reports success, finishes the host activity.
 */
package com.veltadex.onigiri.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class EditGroupFreeReadFragment extends BaseFragment {


    private static final String GROUP_ID = "GROUP_ID";
    private long groupId;
    private EditText freeReadInput;

    public static EditGroupFreeReadFragment newInstance(long groupId) {

        Bundle args = new Bundle();
        args.putLong(GROUP_ID, groupId);
        EditGroupFreeReadFragment fragment = new EditGroupFreeReadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        if (getArguments() != null) {
            // Defaults to -1 when the key is missing; a fragment built through newInstance always
            // has it.
            groupId = getArguments().getLong(GROUP_ID, -1);
        }
    }

    private void loadFreeReadCount() {

        freeReadInput = (EditText) findView(R.id.free_read);
        GroupManager.getInstance().getGroupById(groupId).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber() {
            public void onSuccess(GroupInfo groupInfo) {
                freeReadInput.setText(String.valueOf(groupInfo.getGroup().getFreeReadCount()));
                // Puts the cursor after the loaded digits, so typing after a loaded "5" appends to
                // it.
                freeReadInput.setSelection(freeReadInput.getText().length());
                findView(R.id.save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int freeReadCount = Integer.parseInt(freeReadInput.getText()
                                    .toString());
                            // The accepted range is 0 to 10 inclusive. 10 is saved, while 11 and
                            // -1 get a toast and nothing is sent.
                            if (freeReadCount > 10) {
                                showToast("免费话题上限不能超过10条");
                            } else if (freeReadCount < 0) {
                                showToast("请输入大于0的数字");
                            } else {
                                GroupManager.getInstance().setFreeReadCount(groupId,
                                        freeReadCount).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber() {
                                    public void onSuccess(Success success) {
                                        // The reply can arrive after the fragment has left its
                                        // activity; then nothing is shown or finished.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        showToast(R.string.info_operation_succeed);
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        onSuccess((Success) o);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // 输入不是数字时忽略
                        }
                    }
                });
            }

            @Override
            public void onNext(Object o) {
                onSuccess((GroupInfo) o);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_group_free_read;
    }

    @Override
    protected void initViews() {
        setTitle(R.string.edit_group_info_free_read);
        // readArguments must come first, because the fetch started by loadFreeReadCount uses
        // groupId.
        readArguments();
        loadFreeReadCount();

    }
}
