/*
 * Loads a SAMI subtitle file into a time-ordered list of cues and hands the matching cue to a
 * MediaTimeProvider as playback time moves. An initialize method parses the file into listSmi and
 * then calls onPrepared on the provider, so setTimeProvider must be called first. The provider
 * reports time through onTimedEvent and onSeek. These post messages to TrackHandler, which finds
 * the cue with getSyncData and getSyncIndex and passes it to onData. mLastSmiIndex, shared by
 * those lookups, stops the same cue being sent twice in a row, and mCorrection shifts every
 * lookup.
 */
package kr.ixtevio.lib.zoneplayer.subtitles;

import android.os.Bundle;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

public class SmiTrack implements MediaTimeProvider.OnMediaTimeListener {

	private static final String KEY_SYNC_TIME = "time";
	/**
	 * Added to every lookup time and also used as the delay, in milliseconds, before a timed
	 * update runs, so the lookup looks ahead by as much as the message was delayed.
	 */
	public static final long SYNC_CORRECTION = 500;
	private static final int MSG_SEEK = 1002;
	private static final int MSG_TIME = 1001;

	private TrackHandler handler;
	private ArrayList<SmiData> listSmi;
	private MediaTimeProvider mTimeProvider;
	private boolean mUseSmi;
	/**
	 * True while a MSG_TIME message is queued; onTimedEvent posts nothing new until TrackHandler
	 * clears it.
	 */
	private boolean mReservedSyncData;
	/**
	 * Offset in milliseconds added to each lookup time, so a positive value selects later cues.
	 */
	private int mCorrection;
	/**
	 * Index of the cue last returned by getSyncIndex; looking up that same index again yields -1,
	 * so the cue is not resent.
	 */
	private int mLastSmiIndex;

	public SmiTrack() {
		handler = new TrackHandler(this);
		listSmi = new ArrayList<SmiData>();
	}

	private static class TrackHandler extends WeakHandler<SmiTrack> {
		public TrackHandler(SmiTrack owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			SmiTrack track = getOwner();
			switch (msg.what) {
			case MSG_TIME:
				if (track.mTimeProvider != null) {
					Bundle data = msg.getData();
					SmiData smi = track.getSyncData(data.getLong(KEY_SYNC_TIME));
					if (smi != null) {
						track.mTimeProvider.onData(smi);
					}
				}
				track.mReservedSyncData = false;
				break;
			case MSG_SEEK:
				if (track.mTimeProvider != null) {
					Bundle data = msg.getData();
					SmiData smi = track.getSyncData(data.getLong(KEY_SYNC_TIME));
					if (smi != null) {
						track.mTimeProvider.onData(smi);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The old provider is told to stop notifying this track, and the new one receives the media
	 * and subtitle locations through scheduleUpdate; passing the current provider again does
	 * nothing.
	 */
	public void setTimeProvider(MediaTimeProvider timeProvider, String mediaUrl, String subtitlesUrl, String subtitlesEncode) {
		if (mTimeProvider == timeProvider) {
			return;
		}
		
		if (mTimeProvider != null) {
			mTimeProvider.cancelNotifications(this);
		}
		mTimeProvider = timeProvider;
		if (mTimeProvider != null) {
			mTimeProvider.scheduleUpdate(this, mediaUrl, subtitlesUrl, subtitlesEncode);
		}
	}

	/**
	 * Binary search for the cue i with time(i) <= timeMs < time(i+1). Example with cues at 1000,
	 * 3000 and 5000: a time of 3500 hits index 1; 6000 moves min to 2, where the last-cue branch
	 * returns 2; 500 narrows to an empty range, and the fallback returns 0 because 500 > 1000 -
	 * 3000.
	 */
	private int getSyncIndex(long timeMs) {
		int max = listSmi.size();
		int min = 0;
		int index = 0;

		while (min <= max) {
			index = (max + min) / 2;
			if (index < listSmi.size() - 1) {
				if (listSmi.get(index).getTime() <= timeMs && timeMs < listSmi.get(index + 1).getTime()) {
					if (mLastSmiIndex == index) {
						return -1;
					} else {
						mLastSmiIndex = index;
						return index;
					}
				}

				// Times under one second go straight to the first cue when that cue also starts
				// under one second; this return leaves mLastSmiIndex unchanged.
				if (listSmi.get(0).getTime() < 1000 && timeMs < 1000) {
					return 0;
				}

				if (timeMs >= listSmi.get(index + 1).getTime()) {
					min = index + 1;
				} else {
					max = index - 1;
				}
			} else {
				if (mLastSmiIndex == index) {
					return -1;
				} else {
					mLastSmiIndex = index;
					return index;
				}
			}
		}
		// No interval matched, so times from three seconds before the first cue onward give cue 0
		// and earlier times give -1; neither path updates mLastSmiIndex.
		if (timeMs > listSmi.get(0).getTime() - 3000) {
			return 0;
		} else {
			return -1;
		}
	}

	private SmiData getSyncData(long timeMs) {
		// Example: a reported time of 10000 with mCorrection 200 looks up 10700.
		int index = getSyncIndex(timeMs + mCorrection + SYNC_CORRECTION);
		if (index > -1) {
			return listSmi.get(index);
		} else {
			return null;
		}
	}


	public void initialize(String mediaUrl, String subtitlesEncode) {
		if (mediaUrl == null) {
			return;
		}
		String subtitlesFileName = mediaUrl;
		String subtitlesUrl = null;
		if (subtitlesFileName.startsWith("file://")) {
			subtitlesFileName = subtitlesFileName.substring(7, subtitlesFileName.length());
		}
		try {
			subtitlesUrl = URLDecoder.decode(subtitlesFileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (subtitlesUrl != null) {
			int dot = subtitlesUrl.lastIndexOf(".");
			subtitlesUrl = (dot < 0 ? subtitlesUrl : subtitlesUrl.substring(0, dot)) + ".smi";
		}
		File file = null;
		if (subtitlesUrl != null) {
			file = new File(subtitlesUrl);
		}
		BufferedReader br = null;
		if (file != null && file.isFile() && file.canRead()) {

		} else {
			mUseSmi = false;
			return;
		}
		mUseSmi = true;
		if (StringUtil.isNotBlank(subtitlesEncode)) {
			FileInputStream stream = null;
			try {
				br = new BufferedReader(new InputStreamReader(stream = new FileInputStream(new File(file
						.toString())), subtitlesEncode));
			} catch (UnsupportedEncodingException e) {
				try {
					br = new BufferedReader(new InputStreamReader(stream, "EUC-KR"));
				} catch (UnsupportedEncodingException e1) {
					return;
				}
			} catch (FileNotFoundException e) {
				return;
			}
		} else {
			String encode = Lib.getFileEncoding(file);
			if (StringUtil.isBlank(encode)) {
				encode = "EUC-KR";
			}
			FileInputStream stream = null;
			try {
				br = new BufferedReader(new InputStreamReader(stream = new FileInputStream(new File(file
						.toString())), encode));
			} catch (UnsupportedEncodingException e) {
				try {
					br = new BufferedReader(new InputStreamReader(stream, "EUC-KR"));
				} catch (UnsupportedEncodingException e1) {
					return;
				}
			} catch (FileNotFoundException e) {
				return;
			}
		}

		// A line containing <SYNC closes the previous cue and opens a new one. Later lines are
		// appended with no separator, and </BODY> closes the last cue. A cue still open at end of
		// file without </BODY> is dropped. listSmi is not cleared, so a repeated call appends.
		String str = "";
		long _time = -1;
		String allText = null;
		boolean start = false;
		try {
			while (true) {
				str = br.readLine();
				if (str != null) {
					if (str.contains("<SYNC")) {
						if (_time != -1) {
							SmiData smiData = new SmiData(_time, allText);
							listSmi.add(smiData);
						}
						// The time is the text between the first = and the first >, and the cue
						// text starts after the next >, so <SYNC Start=1000><P Class=KRCC>Hi gives
						// 1000 and Hi. A quoted time throws NumberFormatException, which ends
						// parsing without onPrepared.
						_time = Integer.parseInt(str.substring(str.indexOf("=") + 1,
								str.indexOf(">")));
						String temp = str.substring(str.indexOf(">") + 1, str.length());
						String temp2 = temp.substring(temp.indexOf(">") + 1, temp.length());
						allText = temp2;
						start = true;
					} else if (str.contains("</BODY>")) {
						if (_time != -1) {
							SmiData smiData = new SmiData(_time, allText);
							listSmi.add(smiData);
						}
						break;
					} else {
						if (start) {
							allText += str;
						}
					}
				} else {
					break;
				}
			}
		} catch (NumberFormatException e) {
			return;
		} catch (IOException e) {
			return;
		} finally {
			try {
				br.close();
			} catch (IOException e) {
			}
		}

		mTimeProvider.onPrepared(0);
	}

	/**
	 * Parses the same way, but reads subtitlesUrl directly and falls back to UTF-8 instead of
	 * EUC-KR; url is only checked for null.
	 */
	public void initialize(String url, String subtitlesUrl, String subtitlesEncode) {
		
		if (url == null) {
			return;
		}
		

		File file = new File(subtitlesUrl);

		BufferedReader br = null;
		if (file.isFile() && file.canRead()) {

		} else {
			mUseSmi = false;
			return;
		}
		mUseSmi = true;
		if (StringUtil.isNotBlank(subtitlesEncode)) {
			FileInputStream stream = null;
			try {
				br = new BufferedReader(new InputStreamReader(stream = new FileInputStream(new File(file
						.toString())), subtitlesEncode));
			} catch (UnsupportedEncodingException e) {
				try {
					br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					return;
				}
			} catch (FileNotFoundException e) {
				return;
			}
		} else {
			String encode = Lib.getFileEncoding(file);
			if (StringUtil.isBlank(encode)) {
				encode = "UTF-8";
			}
			FileInputStream stream = null;
			try {
				br = new BufferedReader(new InputStreamReader(stream = new FileInputStream(new File(file
						.toString())), encode));
			} catch (UnsupportedEncodingException e) {
				try {
					br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					return;
				}
			} catch (FileNotFoundException e) {
				return;
			}
		}

		String str = "";
		long _time = -1;
		String allText = null;
		boolean start = false;
		try {
			while (true) {
				str = br.readLine();
				if (str != null) {
					if (str.contains("<SYNC")) {
						if (_time != -1) {
							SmiData smiData = new SmiData(_time, allText);
							listSmi.add(smiData);
						}
						_time = Integer.parseInt(str.substring(str.indexOf("=") + 1,
								str.indexOf(">")));
						String temp = str.substring(str.indexOf(">") + 1, str.length());
						String temp2 = temp.substring(temp.indexOf(">") + 1, temp.length());
						allText = temp2;
						start = true;
					} else if (str.contains("</BODY>")) {
						if (_time != -1) {
							SmiData smiData = new SmiData(_time, allText);
							listSmi.add(smiData);
						}
						break;
					} else {
						if (start) {
							allText += str;
						}
					}
				} else {
					break;
				}
			}
		} catch (NumberFormatException e) {
			return;
		} catch (IOException e) {
			return;
		} finally {
			try {
				br.close();
			} catch (IOException e) {
			}
		}

		mTimeProvider.onPrepared(0);
	}

	public void setCorrection(int correction) {
		mCorrection = correction;
	}

	public void addCorrection(int correction) {
		mCorrection += correction;
	}

	public void subCorrection(int correction) {
		mCorrection -= correction;
	}

	public void resetCorrection() {
		mCorrection = 0;
	}

	public boolean isUseSmi() {
		return mUseSmi;
	}

	/**
	 * Only one lookup is queued at a time: while a MSG_TIME is waiting, further ticks are dropped,
	 * and the queued one runs SYNC_CORRECTION ms later with its posted time.
	 */
	@Override
	public void onTimedEvent(long timeUs) {
		if (!mReservedSyncData) {
			handler.removeMessages(MSG_TIME);
			Message msg = handler.obtainMessage(MSG_TIME);
			Bundle bundle = new Bundle();
			bundle.putLong(KEY_SYNC_TIME, timeUs);
			msg.setData(bundle);
			handler.sendMessageDelayed(msg, SYNC_CORRECTION);
			mReservedSyncData = true;
		}
	}

	@Override
	public void onSeek(long timeUs) {
		handler.removeMessages(MSG_SEEK);
		Message msg = handler.obtainMessage(MSG_SEEK);
		Bundle bundle = new Bundle();
		bundle.putLong(KEY_SYNC_TIME, timeUs);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void onStop() {
		if (handler != null) {
			handler.removeMessages(MSG_TIME);
			handler.removeMessages(MSG_SEEK);
		}
		if (mTimeProvider != null) {
			mTimeProvider = null;
		}
	}

	@Override
	public void initialize(ArrayList<SubtitlesData> subtitlesList) {
	}

	@Override
	public void onTimedEvent(int index, long timeUs) {
	}
}
