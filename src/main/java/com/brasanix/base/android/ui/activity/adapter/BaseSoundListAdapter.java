/*
 * Builds a voice row for each SoundModel and plays one sound at a time through a single shared
 * MediaPlayer. The player and playingBtn fields together record what is playing now. A tap stops
 * whatever is playing, then starts the tapped row unless that row was the one playing. Playback
 * finishing, or a failure while starting, goes through stopSound, which releases the player and
 * resets the button text.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.SoundModel;

/**
 * A list whose rows may hold voice entries; one plays at a time, and its button stops it.
 */
public abstract class BaseSoundListAdapter extends BaseAdapter {

	protected Context context;
	protected MCResource resource;
	protected LayoutInflater inflater;
	/**
	 * player and playingBtn are always set together and cleared together; stopSound relies on this
	 * when it uses playingBtn once player is non-null.
	 */
	private MediaPlayer player;
	private Button playingBtn;

	public BaseSoundListAdapter(Context context, String tag, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;
		resource = MCResource.getInstance(context);
	}

	protected View getSoundView(final SoundModel soundModel) {
		View soundView = inflater.inflate(resource.getLayoutId("mc_forum_sound_item"), null);
		final Button playBtn = (Button) soundView.findViewById(resource.getViewId("mc_forum_sound_play_btn"));
		((TextView) soundView.findViewById(resource.getViewId("mc_forum_sound_time_text")))
				.setText(soundModel.getSoundTime() + "\"");
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This must be read before stopSound clears playingBtn; without it, tapping the
				// playing button would start the sound again instead of stopping it.
				boolean wasPlaying = playingBtn == playBtn;
				stopSound();
				if (!wasPlaying) {
					playSound(soundModel.getSoundPath(), playBtn);
				}
			}
		});
		return soundView;
	}

	private void playSound(String url, Button playBtn) {
		player = new MediaPlayer();
		playingBtn = playBtn;
		playBtn.setText(resource.getStringId("mc_forum_sound_stop"));
		// prepareAsync returns at once, so playback starts here, once preparing is done.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopSound();
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			// If setting the source or preparing throws, this releases the new player and resets
			// the button text to play.
			stopSound();
		}
	}

	/**
	 * Does nothing when no sound is playing, so callers may invoke it at any time.
	 */
	public void stopSound() {
		if (player != null) {
			player.release();
			player = null;
			playingBtn.setText(resource.getStringId("mc_forum_sound_play"));
			playingBtn = null;
		}
	}
}
