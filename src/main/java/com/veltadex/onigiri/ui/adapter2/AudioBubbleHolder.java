/*
 * Share card holder that adds an audio player and restores its display on each bind. After the
 * base card bind it reads the item's voice link: if VoiceHelper has a saved position for that
 * voice URL, the player is set to it; otherwise the player is reset and shows the link's duration.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.text.TextUtils;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.helper.VoiceHelper;
import com.veltadex.onigiri.ui.view.AudioPlayerView;

public class AudioBubbleHolder extends ShareCardHolder {
	
	private AudioPlayerView audioPlayer;

	public AudioBubbleHolder(View itemView, int displayMode) {
		super(itemView, displayMode);
		audioPlayer = (AudioPlayerView) findView(R.id.audio_bubble);
		// In this display mode the bubble gets no click listener.
		if (displayMode == DISPLAY_MODE_COLLECT) {
			audioPlayer.setOnClickListener(null);
		}
	}
	
	/**
	 * Returns the existing player view and creates nothing.
	 */
	public AudioPlayerView createRotateAnimator() {
		return audioPlayer;
	}
	
	@Override
	public void bind(ShareDetail item, int position) {
		super.bind(item, position);
		
		RichShareContent voiceLink = item.getVoiceLink();
		// A missing link or an empty URL returns early and leaves the player as the previous bind
		// left it.
		if (voiceLink == null)
			return;
		
		String voiceUrl = voiceLink.getVoice();
		int duration = voiceLink.getDuration();
		
		if (TextUtils.isEmpty(voiceUrl)) {
			return;
		}
		
		int savedProgress = VoiceHelper.getInstance().getPosition(voiceUrl);
		// A saved value of 0 or less counts as no progress, so the player is reset.
		if (savedProgress > 0) {
			audioPlayer.setProgress(savedProgress);
		} else {
			audioPlayer.resetPlayer();
			audioPlayer.setDisplayDuration(duration);
		}
	}

}
