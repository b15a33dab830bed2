/*
 * Provides a vertical reply input panel that combines a text field, an image picker and an audio
 * recorder, all inflated from one layout and switched between four display states by the show*Mode
 * methods. Each mode change stores the state in displayStatus and reports it to the
 * ReplyActionListener, and the picker's marker callbacks report it again. A static
 * CommentListener, shared by every instance, is told when the text field is clicked or focused and
 * after each click handled by onClick. The picture path, comment text and mode are saved to a
 * Bundle and replayed on restore, while audio, its length and its transcription are read from the
 * recorder on demand.
 */
package com.tormevex.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.util.EToolHelper;
import com.tormevex.etool.tips.TipUtils;
import com.tormevex.publish.R;
import com.tormevex.publish.util.PublishFileUtil;

import java.io.File;

public class TranslateView extends LinearLayout implements View.OnClickListener {

	/**
	 * Values of displayStatus; onRestoreInstanceState maps each one back to its show method, so a
	 * new value also needs a branch there.
	 */
	public static final int DISPLAY_TEXT = 1;
	public static final int DISPLAY_IMAGE = 2;
	public static final int DISPLAY_AUDIO = 3;
	public static final int DISPLAY_COMMENT = 4;

	ImageView newVoiceView;
	private EditText commentInput;

	private ImageView languageButton;

	private TextView titleView;

	private PublishImageSelector imageSelector;
	private PublishAudioRecorder audioRecorder;
	private File imageFile;

	private ReplyActionListener replyListener;

	private View publishButton;

	/**
	 * Starts as DISPLAY_TEXT and is changed only by the show*Mode methods and by state restore.
	 */
	private int displayStatus = DISPLAY_TEXT;

	// 0 english 1 chinese
	public int languageMode = 0;

	public TranslateView(Context context) {
		super(context);
		initView();
	}

	public TranslateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public TranslateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Inflates with attachToRoot true, so the layout's children become children of this view and
	 * the findViewById calls below resolve against them; all three constructors route here, so
	 * every field is set before any public method runs.
	 */
	private void initView() {
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_publish_replay_translate, TranslateView.this,
				true);
		findViewById(R.id.im_record_voice).setOnClickListener(this);
		findViewById(R.id.im_choose_photo).setOnClickListener(this);
		findViewById(R.id.languageSelect).setOnClickListener(this);
		languageButton = (ImageView) findViewById(R.id.languageSelect);
		commentInput = (EditText) findViewById(R.id.tv_comment_fake);
		titleView = (TextView) findViewById(R.id.tv_comment_title);

		audioRecorder = (PublishAudioRecorder) findViewById(R.id.lv_record);
		imageSelector = (PublishImageSelector) findViewById(R.id.lv_choose_image);
		newVoiceView = (ImageView) findViewById(R.id.im_new_voice);

		publishButton = findViewById(R.id.tv_publish);
		publishButton.setOnClickListener(this);

		imageSelector.setImageMarkerListener(new ImageMarkerListener() {

			@Override
			public void onImageMarkerUnselected() {

				notifyDisplayStatus();
			}

			@Override
			public void onImageMarkerSelected() {
				notifyDisplayStatus();
			}

		});

		// Unselecting a voice only swaps the icon back; only selection also re-reports the display
		// status.
		audioRecorder.setAudioMarkerListener(new AudioMarkerListener() {

			@Override
			public void onVoiceUnselected() {

				newVoiceView
						.setImageResource(R.drawable.ic_immersive_turn_on_voice);
			}

			@Override
			public void onVoiceSelected() {
				notifyDisplayStatus();
				newVoiceView
						.setImageResource(R.drawable.ic_immersive_voice_refresh);
			}

		});

		// A click and gaining focus both stop any recording in progress before reporting the
		// interaction, so typing never overlaps an active recording.
		commentInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				audioRecorder.stopRecording();
				if (commentListener != null) {
					commentListener.onCommentInteraction(v.getContext(), true);
				}
			}
		});

		commentInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					audioRecorder.stopRecording();
					if (commentListener != null) {
						commentListener.onCommentInteraction(v.getContext(), true);
					}
				}
			}

		});

		// Keeps the helper's speech language in step with the initial languageMode of 0.
		EToolHelper.getInstance().useEnglishMode();
	}

	public void showTextMode() {
		setBackgroundColor(getResources().getColor(R.color.transparent));
		commentInput.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
		imageSelector.setVisibility(View.GONE);
		audioRecorder.setVisibility(View.GONE);

		displayStatus = DISPLAY_TEXT;
		notifyDisplayStatus();
	}

	/**
	 * Clears text, recording and picture but leaves displayStatus and visibility unchanged;
	 * callers switch mode separately.
	 */
	public void reset() {
		commentInput.setText("");
		audioRecorder.clearRecord();
		imageSelector.clearImage();
		imageFile = null;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.im_choose_photo) {
			showImageMode();
		} else if (id == R.id.languageSelect) {
			toggleLanguage();
		} else if (id == R.id.im_record_voice) {
			showAudioMode();
		} else if (id == R.id.tv_comment_fake) {
			showCommentMode();
		} else if (id == R.id.tv_publish && replyListener != null) {
			replyListener.doReply();
			PublishFileUtil.hideKeyboard(this.getContext(), v);
		}

		// Runs for every click handled here, whichever branch matched.
		if (commentListener != null) {
			commentListener.onCommentInteraction(getContext(), true);
		}
	}

	public void showImageMode() {
		commentInput.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
		imageSelector.setVisibility(View.VISIBLE);
		audioRecorder.setVisibility(View.GONE);

		PublishFileUtil.hideKeyboard(this.getContext(), imageSelector);
		displayStatus = DISPLAY_IMAGE;
		notifyDisplayStatus();
	}

	private void notifyDisplayStatus() {
		if (replyListener != null) {
			replyListener.onDisplayStatusChanged(displayStatus);
		}
	}

	/**
	 * Flips languageMode between 0 and 1, and in step swaps the toolbar icon, switches the
	 * helper's speech language and shows a tip naming the new mode.
	 */
	public void toggleLanguage() {
		if (languageMode == 0) {
			languageMode = 1;
			languageButton.setImageResource(R.drawable.ic_publish_toolbar_zh);
			EToolHelper.getInstance().useChineseMode();
			TipUtils.show("已切换到中文语音模式");
		} else {
			languageMode = 0;
			languageButton.setImageResource(R.drawable.ic_publish_toolbar_en);
			EToolHelper.getInstance().useEnglishMode();
			TipUtils.show("已切换到英文语音模式");
		}
	}

	public void showAudioMode() {
		commentInput.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
		imageSelector.setVisibility(View.GONE);
		audioRecorder.setVisibility(View.VISIBLE);

		PublishFileUtil.hideKeyboard(this.getContext(), audioRecorder);
		displayStatus = DISPLAY_AUDIO;
		notifyDisplayStatus();

	}

	public void showCommentMode() {
		commentInput.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		imageSelector.setVisibility(View.GONE);
		audioRecorder.setVisibility(View.GONE);

		displayStatus = DISPLAY_COMMENT;
		notifyDisplayStatus();
	}

	public void setText(String content) {
		commentInput.setText(content);
	}

	public void setImage(File file) {
		// The file is stored before the check, so getImage returns it even when it is missing on
		// disk; a null or missing file clears the picker and returns without changing mode.
		imageFile = file;
		if (file == null || file.exists() == false) {
			imageSelector.setResult(null);
			return;
		}

		this.showImageMode();
		int height = imageSelector.getHeight();
		int width = imageSelector.getWidth();
		Bitmap bitmap;
		// Decodes in two passes: the first, with inJustDecodeBounds, reads only the picture's
		// dimensions, which together with the picker's current size give the sample size; the
		// second decodes the reduced bitmap, e.g. a 4000x3000 photo with inSampleSize 4 decodes at
		// 1000x750.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		opts.inSampleSize = PublishFileUtil.calculateInSampleSize(width, height, opts.outWidth,
				opts.outHeight);
		opts.inJustDecodeBounds = false;

		bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		imageSelector.setResult(bitmap);
	}

	public File getImage() {
		return imageFile;
	}

	public File getAudio() {
		return audioRecorder.getAudio();
	}

	public long getAudioLength() {
		return audioRecorder.getRecordLengthInMillis();
	}

	public String getTranslateText() {
		// Returns "" whenever the recorder has no audio file, so a stale transcription is never
		// returned without a recording.
		return getAudio() == null ? "" : audioRecorder.getTranslateText().toString();
	}

	public void setImageSelectorActionListener(
			ImageSelectorActionListener actionListener) {
		imageSelector.setImageSelectorActionListener(actionListener);
	}

	public void setAudioRecorderActionListener(
			AudioRecorderActionListener actionListener) {

		audioRecorder.setAudioRecorderActionListener(actionListener);
	}

	public void setAudioPlayerActionListener(
			AudioPlayerActionListener actionListener) {

		audioRecorder.setAudioPlayerActionListener(actionListener);
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	public void hide() {
		this.setVisibility(View.GONE);
	}

	public void setReplyListener(ReplyActionListener replyListener) {
		this.replyListener = replyListener;

	}

	public String getComment() {
		return commentInput.getText().toString();
	}

	/**
	 * True when there is text, an existing picture file or an existing audio file; needTrim makes
	 * whitespace-only text count as empty, e.g. "  " with no media gives false when needTrim is
	 * true and true when it is false.
	 */
	public boolean hasContent(boolean needTrim) {

		String comment = getComment();
		if (needTrim) {
			comment = comment.trim();
		}
		return !TextUtils.isEmpty(comment)
				|| (getImage() != null && getImage().exists())
				|| (getAudio() != null && getAudio().exists());
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		if (imageFile != null) {
			bundle.putString("imageFile", imageFile.getAbsolutePath());
		}

		bundle.putString("comment", getComment());
		bundle.putInt("display_status", displayStatus);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(null);
		if (state != null) {
			Bundle bundle = (Bundle) state;

			if (imageFile == null) {
				String imagePath = bundle.getString("imageFile");
				if (imagePath != null) {
					setImage(new File(imagePath));
				}
			}

			String comment = bundle.getString("comment");
			commentInput.setText(comment);

			displayStatus = bundle.getInt("display_status");

			if (DISPLAY_TEXT == displayStatus) {
				showTextMode();
			} else if (DISPLAY_COMMENT == displayStatus) {
				showCommentMode();
			} else if (DISPLAY_IMAGE == displayStatus) {
				showImageMode();
			} else if (DISPLAY_AUDIO == displayStatus) {
				showAudioMode();
			}
		}
	}

	/**
	 * True while either media panel is shown; hideMedia hides both without touching displayStatus
	 * or notifying the reply listener.
	 */
	public boolean isMediaVisible() {

		return imageSelector.getVisibility() == View.VISIBLE
				|| audioRecorder.getVisibility() == View.VISIBLE;
	}

	public void hideMedia() {
		imageSelector.setVisibility(View.GONE);
		audioRecorder.setVisibility(View.GONE);
	}

	public void setMaxRecordTime(long maxRecordTime) {
		audioRecorder.setMaxRecordTime(maxRecordTime);
	}

	public int getDisplayStatus() {
		return displayStatus;
	}

	public void stopRecording() {
		audioRecorder.stopRecording();
	}

	/**
	 * Static, so one listener serves every TranslateView and outlives any single instance; each
	 * call to setCommentListener replaces the previous one.
	 */
	static CommentListener commentListener;

	public static void setCommentListener(CommentListener commentListener) {
		TranslateView.commentListener = commentListener;
	}

}
