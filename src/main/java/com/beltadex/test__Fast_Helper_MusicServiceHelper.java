/*
 * Music player screen built on MusicServiceHelper. initViews looks up the lyric view, the seek bar
 * and the control buttons. initPlay then creates the helper for the companion service class, loads
 * a playlist and wires callbacks both ways: button and seek-bar gestures call into the helper, and
 * its MusicPlayServiceListener pushes play state, mode, lyric line and progress back into the
 * views. The playlist starts with two hard-coded remote tracks and is extended on a background
 * thread with songs read from storage. A dialog built on first use lists the helper's songs and
 * plays the one tapped.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Config.AppConfig;
import Fast.Dialog.BaseDialog;
import Fast.Helper.DateTimeHelper;
import Fast.Helper.MusicHelper;
import Fast.Helper.MusicServiceHelper;
import Fast.Helper.MusicServiceHelper.MusicInfo;
import Fast.Helper.MusicServiceHelper.MusicPlayServiceListener;
import Fast.View.MyLyricView;

import android.content.Intent;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import java.util.ArrayList;

public class test__Fast_Helper_MusicServiceHelper extends BaseActivity  {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_helper_mediaplayerhelper);
		// initViews must run first, because initPlay attaches listeners to the fields that
		// initViews fills.
		initViews();
		initPlay();
	}
	
	
	private void initViews(){
		lyric = (MyLyricView) __.get(R.id.lyricView1);
		mediaBar = (SeekBar) __.get(R.id.seekBar1);
		
		btn_play = __.get(R.id.btn_play);
		btn_pause = __.get(R.id.btn_pause);
		btn_prev = __.get(R.id.btn_prev);
		btn_next = __.get(R.id.btn_next);	
		btn_mode = __.get(R.id.btn_mode);
		btn_music = __.get(R.id.btn_music);
	}
	
	public ArrayList<MusicInfo> getMusicModelList()
	{
		ArrayList<MusicInfo> musics = new ArrayList<MusicInfo>();
		// Both lyric paths are built from the app directory, so the .lrc files are looked up there
		// by name.
		String appDir = AppConfig.get(currContext).getCurrAppDir();
		
		MusicInfo src = new MusicInfo();
		src.song_name = "世界第一等";
		src.media_url = "http://mp3.ffxia.com//1/48072-%E5%88%98%E5%BE%B7%E5%8D%8E-%E4%B8%96%E7%95%8C%E7%AC%AC%E4%B8%80%E7%AD%89[68mtv.com].mp3";
		src.lyric_path = appDir + "/世界第一等(live版).lrc";
		musics.add(src);
		
		MusicInfo src1 = new MusicInfo();
		src1.song_name = "陈百强-偏偏喜欢你";
		src1.media_url = "http://mp3.ffxia.com//1/2700-%E9%99%88%E7%99%BE%E5%BC%BA-%E5%81%8F%E5%81%8F%E5%96%9C%E6%AC%A2%E4%BD%A0[68mtv.com].mp3";
		src1.lyric_path = appDir + "/偏偏喜欢你.lrc";
		src1.current = 1;
		musics.add(src1);
		
		
		// The Handler is created on the calling thread, so its messages run there: message 1 shows
		// the progress dialog and message 2 hides it, bracketing the storage scan. Returning false
		// also lets the Handler's own handleMessage run.
		Handler handler = new Handler(new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					showProgrssDialog("正在读取本地歌曲");
					break;
				case 2:
					hideProgressDialog();
					break;
				}
				return false;
			}
			
		});
		
		// The list is returned right away, and this thread appends the storage songs to that same
		// object later, so its contents grow after loadMusicInfo has received it.
		new Thread(){
			public void run() {
				handler.sendEmptyMessage(1);
				try {
					// If the sleep is interrupted, the stack trace is printed and the scan still
					// goes ahead.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				musics.addAll(MusicHelper.getMediaListFormSD(currContext)) ;
				
				handler.sendEmptyMessage(2);
			};
		}.start();
		
		return musics;
	}
	
	MusicServiceHelper musicService;
	
	MyLyricView lyric;
	SeekBar mediaBar;
	
	View btn_play;
	View btn_pause;
	View btn_prev;
	View btn_next;
	View btn_mode;
	View btn_music;
	
	private void initPlay(){
		// Bound to this activity and to the companion service class; every control below goes
		// through this one instance.
		musicService = new MusicServiceHelper(this, test__Fast_Helper_MusicServiceHelper_MusicService.class);
		musicService.loadMusicInfo(getMusicModelList());
		
		musicService.setMusicPlayServiceListener(new MusicPlayServiceListener() {

			@Override
			public void onPlayInfo(MusicInfo mediaModel, int playState,
					int playMode) {
				
				// Any state or mode not listed leaves the buttons and the mode label unchanged.
				switch (playState) {
				case MusicServiceHelper.STATE_PLAYING:
					btn_play.setEnabled(false);
					btn_pause.setEnabled(true);
					break;
				case MusicServiceHelper.STATE_PAUSE:
					btn_play.setEnabled(true);
					btn_pause.setEnabled(false);
					break;
				}
				
				switch (playMode) {			
				case MusicServiceHelper.MODE_SINGLE_LOOP:
					__.setText(R.id.btn_mode, "单曲循环");
					break;
				case MusicServiceHelper.MODE_ALL_LOOP:
					__.setText(R.id.btn_mode, "全部循环");
					break;
				case MusicServiceHelper.MODE_RANDOM:
					__.setText(R.id.btn_mode, "随机播放");
					break;
				case MusicServiceHelper.MODE_ORDER:
					__.setText(R.id.btn_mode, "顺序播放");
					break;
				}
				
				// Track details are refreshed on every play-info callback, not only when the song
				// changes.
				lyric.setLyricPath(mediaModel.lyric_path);
				__.setText("SongName", mediaModel.song_name);
			}

			@Override
			public void onLyricIndex(int laryPosition) {
				lyric.setIndex(laryPosition);		
			}

			@Override
			public void onPlayProgress(int currentPosition, int duration) {
				
				__.setText("currentPosition", DateTimeHelper.formatTime(currentPosition));
				__.setText("duration",  DateTimeHelper.formatTime(duration));
				
				// The progress is set before the max, and SeekBar clamps progress to the current
				// max. With an old max of 100 and a position of 5000, the bar shows 100 until the
				// next callback, when the max already equals the duration.
				mediaBar.setProgress(currentPosition);
				mediaBar.setMax(duration);
			}

			@Override
			public void onPlayBuffer(int bufferProgress, int duration) {
				// bufferProgress is read as a percentage and scaled into duration units: 50 with a
				// duration of 200000 gives a secondary progress of 100000.
				float percent = bufferProgress / 100f;
				mediaBar.setSecondaryProgress((int)(duration * percent));
				mediaBar.setMax(duration);
				
				Log.d("playBuffer", "buffering (bufferProgress:"+bufferProgress +"% , duration:"+ duration +")");
			}
		});
		
		btn_play.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				musicService.play();
			}
		});
		
		btn_pause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				musicService.pause();
			}
		});
		
		btn_prev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				musicService.previous();
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				musicService.next();
			}
		});
		
		mediaBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking happens only when the thumb is released, using the bar's progress, which
				// shares units with the duration set as max.
				musicService.seekTo(seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Called when dragging starts, before the final seekTo on release.
				musicService.seekToNotify();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});	
		
		btn_mode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Always passes 0; the helper picks the next mode and reports it through
				// onPlayInfo, which relabels this button.
				musicService.changeMode(0);
			}
		});
		
		btn_music.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMusicList_Win();			
			}
		});
	
	}

	/**
	 * The dialog and adapter are built on first open and reused afterwards.
	 */
	private BaseDialog dlg;
	private V1Adapter<MusicInfo> musicAdapter;
	
	private void showMusicList_Win(){
		
		if(dlg == null)
		{
			dlg = new BaseDialog(currContext, R.layout.test__fast_helper_musicservicehelper_ppw, -1, -1);
		
			ListView list = (ListView) dlg.__.get(R.id.listView1);			
			musicAdapter = new V1Adapter<MusicInfo>(currContext, R.layout.test__fast_helper_musicservicehelper_ppw_item);		
			musicAdapter.bindTo(list);
			musicAdapter.bindListener(new V1AdapterListener<MusicInfo>() {

				@Override
				public void Item_View(ViewHolder view, MusicInfo src, int position) {
					view.setText("索引", (position + 1) + "");
			
					// Only the row at the helper's current index shows the playing marker; the
					// notifyDataSetChanged call on each open refreshes this.
					view.get("播放").setVisibility(position == musicService.getMusicIndex() ? View.VISIBLE : View.GONE);
					// Binds the other fields of src into the row through the adapter's view
					// binding.
					musicAdapter.viewBinding.set(view.convertView, src);
				}
				@Override
				public void Item_Click(ViewHolder view, MusicInfo src, int position) {
					musicService.play(position);
					dlg.hide();
				}
			});
			
			// Songs are added to the adapter only when the dialog is first built.
			musicAdapter.add(musicService.getMusicList());

			
			// Scrolls the list so the current song is in view when the dialog is first built.
			list.setSelection(musicService.getMusicIndex());
		}

		dlg.show();
		musicAdapter.notifyDataSetChanged();
	}
	

	@Override
	protected void _OnResume() {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the helper after the base class has handled the destroy.
		musicService.destroy();
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	

}
