/*
 * Turns the data URI of an incoming Intent, or a server reply string, into player data
 * (ZonePlayerData) or a list of download requests (ZoneDownloadReqData). parseIntentData reads the
 * intent's URI and chooses a branch by comparing its host with three string resources. The play
 * and download branches send the URI's data parameter to an info URL built by getRequestInfoURL,
 * fetch it through requestInfoURL and parse the JSON reply. The download-play branch treats the
 * URL-decoded query itself as the JSON. parseStringData parses a reply string given at
 * construction the same way as the play branch. Every failure returns null and, when a listener is
 * set, reports a negative code through onParseFail or a text through onParseMessage.
 */
package kr.ixtevio.lib.zoneplayer.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.download.DownloadInterface;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * External Intent 데이터 파싱 클래스 
 * 
 * 외부에서 전달 받은 데이터 값을 파싱한 뒤, 플레이어, 다운로드를 수행하기 위한 클래스로 전달한다.  
 */
public class IntentDataParser implements IntentDataDefine, DownloadInterface {
	
	/**
	 * Context 전역 객체
	 */
	private Context context;
	
	/**
	 * Intent 전역 객체
	 */
	private Intent intent;
	
	/**
	 * 인텐트 파서 이벤트 핸들러 리스너
	 */
	private IntentDataParserListener listener;
	
	/**
	 * 서버 응답 문자열 
	 */
	private String responseString;

	/**
	 * 생성자
	 * @param context
	 */
	public IntentDataParser(Context context) {
		// Only the context is set here. Intent, reply string and listener stay null, so
		// parseIntentData and parseStringData both return null without any callback.
		this.context = context;
	}
	
	/**
	 * 생성자
	 * @param context
	 * @param intent - 전달받은 데이터를 포함할 intent
	 */
	public IntentDataParser(Context context, Intent intent) {
		// The intent is kept for parseIntentData, which reads its data URI. parseStringData
		// returns null on an instance built this way because responseString stays null.
		this.context = context;
		this.intent = intent;
	}
	
	/**
	 * 생성자
	 * @param context
	 * @param responseString - 서버의 응답 문자열
	 */
	public IntentDataParser(Context context, String responseString) {
		// The reply string is what parseStringData parses. parseIntentData on this instance has no
		// intent and returns null.
		this.context = context;
		this.responseString = responseString;
	}
	
	/**
	 * 생성자
	 * @param context
	 * @param intent - 전달받은 데이터를 포함할 intent
	 * @param listener - 인텐트 파서 이벤트 핸들러 리스너
	 */
	public IntentDataParser(Context context, Intent intent, IntentDataParserListener listener) {
		// Delegates so that context and intent are set before the listener. The listener is what
		// receives the error codes and messages from every parsing path.
		this(context, intent);
		
		this.listener = listener;
	}
	
	/**
	 * 생성자
	 * @param context
	 * @param responseString - 서버의 응답 문자열
	 * @param listener - 인텐트 파서 이벤트 핸들러 리스너
	 */
	public IntentDataParser(Context context, String responseString, IntentDataParserListener listener) {
		// Delegates so that context and reply string are set first. The listener then receives
		// parseStringData's failure codes and the server message on code 0.
		this(context, responseString);
		
		this.listener = listener;
	}
	
	/**
	 * intent로 전달 받은 info-url 추출
	 * @param intent
	 */
	public String parseInfoUrl(Intent intent) {
		// This method reads only its argument, not the intent field, and sends nothing to the
		// listener.
		String infoUrl = null;
		
		// A null intent, or an intent without a data URI, yields null instead of throwing.
		if(intent == null || intent.getData() == null) {
			return null;
		}
		
		Uri uri = intent.getData();
		
		if(uri != null) {
			// getQueryParameter returns the decoded value of the first info-url parameter, or null
			// when it is absent. For example, ?info-url=a%2Fb gives a/b.
			infoUrl = uri.getQueryParameter("info-url");
		}
		
		return infoUrl;
	}
	
	/**
	 * 인텐트 데이터 파싱
	 */
	public Object parseIntentData() {
		// The host strings are read from resources through the context, so without a context
		// parsing stops before the intent is touched and no code is sent.
		if(context == null) {
			return null;
		}
		
		// uri 객체 생성
		Uri uri = getUriFromIntent();
		// A null URI falls through to the final null. Only the missing-intent case has already
		// reported -1001, inside getUriFromIntent.
		if(uri != null) {
			// The URI host selects the branch. The play and download hosts both fetch data from a
			// server, while the download-play host carries its JSON in the query. The return type
			// is Object, so callers must tell a ZonePlayerData from an ArrayList of
			// ZoneDownloadReqData.
			if(StringUtil.equals(uri.getHost(), context.getString(R.string.host_player))) {
				// 플레이 데이터 파싱
				return parsePlayDataByInfoURL(uri);
			} else if(StringUtil.equals(uri.getHost(), context.getString(R.string.host_download))) {
				// 다운로드 데이터 파싱
				return parseDownloadDataByInfoURL(uri);
			} else if(StringUtil.equals(uri.getHost(), context.getString(R.string.host_download_play))) {
				// 다운로드 실행 데이터 파싱
				return parseDownloadPlayData(uri);
			} else {
				// Any other host, including a null host, is reported as -1002 and yields null.
				if(listener != null) {
					listener.onParseFail(-1002);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 문자열 데이터 파싱 
	 */
	public ZonePlayerData parseStringData() {
		// Only instances built with a reply string can parse here. Otherwise null is returned with
		// no callback.
		if(responseString == null) {
			return null;
		}
		
		// The object is filled field by field and returned only if no required key is missing and
		// no JSONException occurs.
		ZonePlayerData zoneData = new ZonePlayerData();
		try {
			// A string that is not JSON object text throws here and reaches the catch at the end,
			// which reports -1004.
			JSONObject jsonObject = new JSONObject(responseString);
			
			// 결과 코드
			String returnCode = null;
			// The code key is optional. When it is absent, returnCode stays null and parsing
			// continues, because only the string "0" counts as a refusal.
			if(jsonObject.has("code")) {
				returnCode = jsonObject.getString("code");
			}
			
			// A code equal to "0" means the server refused. Its message, or a fixed default text,
			// goes to onParseMessage with 0 and nothing else is read. getString also turns a
			// numeric 0 into "0", so both forms match.
			if(StringUtil.equals("0", returnCode)) {
				String errorMessage = "서비스를 실행할 수 없습니다. 고객센터로 연락바랍니다.";
				if(jsonObject.has("message")) {
					errorMessage = jsonObject.getString("message");
				}
				
				if(listener != null) {
					listener.onParseMessage(0, errorMessage);
				}
				
				return null;
			} else {
				// 사이트 아이디 
				if(jsonObject.has("site-id")) {
					// site-id, user-id, mrl and play-title are required and are checked in this
					// order. A reply lacking both user-id and mrl reports only -1006. Optional
					// keys that are absent leave ZonePlayerData's own defaults in place.
					zoneData.siteID = jsonObject.getString("site-id");
				} else {
					if(listener != null) {
						listener.onParseFail(-1005);
					}
					
					return null;
				}
				
				// 유저 아이디
				if(jsonObject.has("user-id")) {
					zoneData.userID = jsonObject.getString("user-id");
				} else {
					if(listener != null) {
						listener.onParseFail(-1006);
					}
					
					return null;
				}
				
				// 이전 데이터
				if(jsonObject.has("prev-data")) {
					zoneData.prevData = jsonObject.getString("prev-data");
				}
				
				// 다음 데이터
				if(jsonObject.has("next-data")) {
					zoneData.nextData = jsonObject.getString("next-data");
				}
				
				// mrl
				if(jsonObject.has("mrl")) {
					zoneData.mrl = jsonObject.getString("mrl");
				} else {
					if(listener != null) {
						listener.onParseFail(-1009);
					}
					
					return null;
				}
				
				// 플레이 제목
				if(jsonObject.has("play-title")) {
					zoneData.playTitle = jsonObject.getString("play-title");
				} else {
					if(listener != null) {
						listener.onParseFail(-1010);
					}
					
					return null;
				}
				
				// 자막 데이터 리스트
				if(jsonObject.has("subtitles-list")) {
					// subtitles-list must be a real JSON array of objects. Any other value or
					// element makes getJSONArray or getJSONObject throw, and the whole parse fails
					// with -1004.
					JSONArray jsonSubtitles = jsonObject.getJSONArray("subtitles-list");
					
					for(int i = 0; i < jsonSubtitles.length(); i++) {
						JSONObject jsonSubtitlesObject = jsonSubtitles.getJSONObject(i);
						
						SubtitlesData subtitlesData = new SubtitlesData();
						// The position in the array becomes the subtitle ID, so the first entry
						// gets 0 and the second gets 1.
						subtitlesData.subtitlesID = i;
						
						// 자막 URL
						if(jsonSubtitlesObject.has("subtitles-url")) {
							subtitlesData.subtitlesURL = jsonSubtitlesObject.getString("subtitles-url");
						}
						
						// 자막 캐릭터셋
						if(jsonSubtitlesObject.has("subtitles-charset")) {
							subtitlesData.subtitlesCharSet = jsonSubtitlesObject.getString("subtitles-charset");
						}
						
						// 자막 데이터 리스트 추가
						zoneData.arrayListSubtitles.add(subtitlesData);
					}
				}
				
				// lms 통신 URL
				if(jsonObject.has("lms-url")) {
					zoneData.lmsURL = jsonObject.getString("lms-url");
				}
				
				// lms 통신 주기 시간
				if(jsonObject.has("lms-time")) {
					zoneData.lmsTime = jsonObject.getString("lms-time");
				}
				
				// 플레이 시작 시간
				if(jsonObject.has("play-cur-time")) {
					zoneData.playCurTime = jsonObject.getString("play-cur-time");
				}
				
				// 진행률 전송 시간
				if(jsonObject.has("progress-time")) {
					zoneData.progressTime = jsonObject.getString("progress-time");
				}
				
				// 북마크 데이터 리스트
				if(jsonObject.has("bookmark-list")) {
					// Unlike subtitles-list, bookmark-list is read as a string and parsed again.
					// The value may therefore be a JSON-encoded string, or an array whose
					// getString form is its JSON text.
					JSONArray jsonBookmarkList = new JSONArray(jsonObject.getString("bookmark-list"));
					for(int i = 0; i < jsonBookmarkList.length(); i++) {
						JSONObject jsonBookmarkObject = jsonBookmarkList.getJSONObject(i);
						
						BookmarkData bookmarkData = new BookmarkData();
						bookmarkData.index = i;
						
						// 북마크 제목
						if(jsonBookmarkObject.has("title")) {
							bookmarkData.title = jsonBookmarkObject.getString("title");
						}
						
						// 북마크 시간
						if(jsonBookmarkObject.has("time")) {
							bookmarkData.startTime = jsonBookmarkObject.getString("time");
						}
						
						// 북마크 데이터 리스트 추가
						zoneData.arrayListBookmark.add(bookmarkData);
					}
				}
				
				// 색인 데이터 리스트
				if(jsonObject.has("index-list")) {
					// Uses the same string-then-parse handling as bookmark-list. A value that is
					// not array text throws and fails the whole parse with -1004.
					JSONArray jsonIndexList = new JSONArray(jsonObject.getString("index-list"));
					
					for(int i = 0; i < jsonIndexList.length(); i++) {
						JSONObject jsonIndexObject = jsonIndexList.getJSONObject(i);
						
						IndexData indexData = new IndexData();
						// Entries are numbered by array position, starting at 0.
						indexData.index = i;
						
						// 색인 제목
						if(jsonIndexObject.has("title")) {
							indexData.title = jsonIndexObject.getString("title");
						}
						
						// 색인 시작 시간
						if(jsonIndexObject.has("start-time")) {
							indexData.startTime = jsonIndexObject.getString("start-time");
						}
						
						// 색인 종료 시간
						if(jsonIndexObject.has("end-time")) {
							indexData.endTime = jsonIndexObject.getString("end-time");
						}
						
						// 색인 데이터 리스트 추가
						zoneData.arrayListIndex.add(indexData);
					}
				}
				
				// ext info 데이터
				if(jsonObject.has("ext-info")) {
					zoneData.extInfo = jsonObject.getString("ext-info");
				}
				
				// 인증 URL
				if(jsonObject.has("auth-url")) {
					zoneData.authUrl = jsonObject.getString("auth-url");
				}
				
				if(jsonObject.has("auth-time")) {
					zoneData.authTime = jsonObject.getString("auth-time");
				}
				
				if(jsonObject.has("auth-key")) {
					zoneData.authKey = jsonObject.getString("auth-key");
				}
				
				// DRM URL
				if(jsonObject.has("drm-url")) {
					zoneData.drmURL = jsonObject.getString("drm-url");
				}
				
				// DRM 연동 시간
				if(jsonObject.has("drm-time")) {
					zoneData.drmTime = jsonObject.getString("drm-time");
				}
			}
		} catch(JSONException je) {
			// Any JSONException, whether from a type mismatch or a malformed nested list, discards
			// everything parsed so far and reports -1004.
			je.printStackTrace();
			if(listener != null) {
				listener.onParseFail(-1004);
			}
			
			return null;
		}
		
		return zoneData;
	}
	
	/**
	 * Returns the Base64-decoded text of the data query parameter, falling back to the whole query
	 * when that parameter is absent. Returns null when neither exists or when decoding fails
	 * twice.
	 */
	private String getDecodedQueryFromUri(Uri uri) {
		if(uri == null) {
			return null;
		}
		
		// uri query 데이터 파싱
		String dataEncoded = uri.getQueryParameter("data");
		// data 파라메타가 없으면 query 전체를 사용
		if(dataEncoded == null) {
			dataEncoded = uri.getQuery();
		}
		
		// A URI without any query has nothing to decode.
		if(dataEncoded == null) {
			return null;
		}
		
		// decode data - base64 -> string
		String dataDecoded = null;
		try {
			// Spaces are turned back into '+', since '+' is a Base64 character that query decoding
			// turns into a space. For example, "ab c=" becomes "ab+c=" before decoding.
			dataEncoded = StringUtil.replaceChars(dataEncoded, " ", "+");
			// NO_WRAP means no line breaks are expected. The decoded bytes become a String in the
			// platform default charset.
			dataDecoded = new String(Base64.decode(dataEncoded, Base64.NO_WRAP));
		} catch(Exception e) {
			// On the first failure, a trailing '=' is stripped through StringUtil.removeEnd and
			// decoding is retried once. A second failure gives null.
			Lib.log("remove end with '=': " + dataEncoded);
			// 끝의 '='를 제거한 뒤 다시 디코드
			if(StringUtil.endsWith(dataEncoded, "=")) {
				dataEncoded = StringUtil.removeEnd(dataEncoded, "=");
			}
			
			try {
				dataDecoded = new String(Base64.decode(dataEncoded, Base64.NO_WRAP));
			} catch(Exception ex) {
				Lib.log("zone-download data uri query base64 decode fail: " + dataEncoded);
				
				return null;
			}
		}
		
		return dataDecoded;
	}
	
	/**
	 * Intent로 부터 Uri 객체를 생성하여 추출 
	 * @return Uri 객체
	 */
	private Uri getUriFromIntent() {
		// A missing intent is the only case reported here, as -1001. An intent whose data is null
		// returns null silently, and parseIntentData then returns null as well.
		if(intent == null) {
			if(listener != null) {
				listener.onParseFail(-1001);
			}
			
			return null;
		}
		
		// uri 객체 생성
		Uri uri = intent.getData();
		
		return uri;
	}
	
	/**
	 * info-url을 통해 서비스 플레이 데이터 파싱
	 * @param Uri 객체
	 * @return 파싱한 줌플레이어 데이터 
	 */
	private ZonePlayerData parsePlayDataByInfoURL(Uri uri) {
		if(uri == null) {
			return null;
		}
		
		// Filled only after the server reply has been fetched and parsed, and returned only on
		// full success.
		ZonePlayerData zoneData = new ZonePlayerData();
		
		// info-url 데이터 파싱
		String infoURL = uri.getQueryParameter("info-url");
		// A blank or absent info-url falls back to a fixed default endpoint, so only the data
		// parameter is required.
		if(StringUtil.isBlank(infoURL)) {
			infoURL = "http://info.example/mobile/mimac/base_info_url.php";
		}

		// 요청 데이터
		String requestData = uri.getQueryParameter("data");
		// data is the payload forwarded to the server. A blank value reports -1008 before any
		// request is made.
		if(StringUtil.isBlank(requestData)) {
			if(listener != null) {
				listener.onParseFail(-1008);
			}
			
			return null;
		}
		
		// 요청 버전 구분
		zoneData.reqVersion = uri.getQueryParameter("req-version");
				
		// 서버 요청 URL 생성
		String serverRequestURL = getRequestInfoURL(infoURL, requestData);
		// Both inputs are non-blank at this point, so getRequestInfoURL returns null only if UTF-8
		// encoding fails. That case reports -1013.
		if(StringUtil.isBlank(serverRequestURL)) {
			if(listener != null) {
				listener.onParseFail(-1013);
			}
			
			return null;
		}
		
		// 서버에 플레이 정보 요청
		String responseString = requestInfoURL(serverRequestURL);
		// requestInfoURL returns either the response body or, when the request threw, the
		// exception's message. A null or blank result reports -1003.
		if(StringUtil.isBlank(responseString)) {
			if(listener != null) {
				listener.onParseFail(-1003);
			}
			
			return null;
		}
		
		JSONObject jsonObject = null;
		
		// JSON 파싱 
		try {
			// Reply text that is not a JSON object, including an exception message passed through
			// by requestInfoURL, goes to onParseMessage with -1004 so the caller can show it.
			jsonObject = new JSONObject(responseString);
		} catch(JSONException je) {
			if(listener != null) {
				// JSON 파싱 실패 시 응답 문자열을 전달
				listener.onParseMessage(-1004, responseString);
			}
			
			return null;
		}
		
		// 플레이어 정보 파싱
		try {
			// 결과 코드
			String returnCode = null;
			// From here on the parse matches parseStringData. Code "0" ends with the server
			// message, the same required keys give the same failure codes, and any JSONException
			// discards the result with -1004.
			if(jsonObject.has("code")) {
				returnCode = jsonObject.getString("code");
			}
			
			if(StringUtil.equals("0", returnCode)) {
				String errorMessage = "서비스를 실행할 수 없습니다. 고객센터로 연락바랍니다.";
				if(jsonObject.has("message")) {
					errorMessage = jsonObject.getString("message");
				}
				if(listener != null) {
					listener.onParseMessage(0, errorMessage);
				}
				return null;
			} else {
				// 사이트 아이디 
				if(jsonObject.has("site-id")) {
					// site-id is required, and its absence reports -1005. user-id, mrl and
					// play-title follow with -1006, -1009 and -1010.
					zoneData.siteID = jsonObject.getString("site-id");
				} else {
					if(listener != null) {
						listener.onParseFail(-1005);
					}
					
					return null;
				}
				
				// 유저 아이디
				if(jsonObject.has("user-id")) {
					zoneData.userID = jsonObject.getString("user-id");
				} else {
					if(listener != null) {
						listener.onParseFail(-1006);
					}
					
					return null;
				}
				
				// 이전 데이터
				if(jsonObject.has("prev-data")) {
					zoneData.prevData = jsonObject.getString("prev-data");
				}
				
				// 다음 데이터
				if(jsonObject.has("next-data")) {
					zoneData.nextData = jsonObject.getString("next-data");
				}
				
				// mrl
				if(jsonObject.has("mrl")) {
					zoneData.mrl = jsonObject.getString("mrl");
				} else {
					if(listener != null) {
						listener.onParseFail(-1009);
					}
					
					return null;
				}
				
				// 플레이 제목
				if(jsonObject.has("play-title")) {
					zoneData.playTitle = jsonObject.getString("play-title");
				} else {
					if(listener != null) {
						listener.onParseFail(-1010);
					}
					
					return null;
				}
				
				// 자막 데이터 리스트
				if(jsonObject.has("subtitles-list")) {
					JSONArray jsonSubtitles = jsonObject.getJSONArray("subtitles-list");
					
					for(int i = 0; i < jsonSubtitles.length(); i++) {
						JSONObject jsonSubtitlesObject = jsonSubtitles.getJSONObject(i);
						
						SubtitlesData subtitlesData = new SubtitlesData();
						subtitlesData.subtitlesID = i;
						
						// 자막 URL
						if(jsonSubtitlesObject.has("subtitles-url")) {
							subtitlesData.subtitlesURL = jsonSubtitlesObject.getString("subtitles-url");
						}
						
						// 자막 캐릭터셋
						if(jsonSubtitlesObject.has("subtitles-charset")) {
							subtitlesData.subtitlesCharSet = jsonSubtitlesObject.getString("subtitles-charset");
						}
						
						// 자막 데이터 리스트 추가
						zoneData.arrayListSubtitles.add(subtitlesData);
					}
				}
				
				// lms 통신 URL
				if(jsonObject.has("lms-url")) {
					zoneData.lmsURL = jsonObject.getString("lms-url");
				}
				
				// lms 통신 주기 시간
				if(jsonObject.has("lms-time")) {
					zoneData.lmsTime = jsonObject.getString("lms-time");
				}
				
				// 플레이 시작 시간
				if(jsonObject.has("play-cur-time")) {
					zoneData.playCurTime = jsonObject.getString("play-cur-time");
				}
				
				// 진행률 전송 시간
				if(jsonObject.has("progress-time")) {
					zoneData.progressTime = jsonObject.getString("progress-time");
				}
				
				// 북마크 데이터 리스트
				if(jsonObject.has("bookmark-list")) {
					// bookmark-list and index-list are parsed from their string form, as in
					// parseStringData.
					JSONArray jsonBookmarkList = new JSONArray(jsonObject.getString("bookmark-list"));
					for(int i = 0; i < jsonBookmarkList.length(); i++) {
						JSONObject jsonBookmarkObject = jsonBookmarkList.getJSONObject(i);
						
						BookmarkData bookmarkData = new BookmarkData();
						bookmarkData.index = i;
						
						// 북마크 제목
						if(jsonBookmarkObject.has("title")) {
							bookmarkData.title = jsonBookmarkObject.getString("title");
						}
						
						// 북마크 시간
						if(jsonBookmarkObject.has("time")) {
							bookmarkData.startTime = jsonBookmarkObject.getString("time");
						}
						
						// 북마크 데이터 리스트 추가
						zoneData.arrayListBookmark.add(bookmarkData);
					}
				}
				
				// 색인 데이터 리스트
				if(jsonObject.has("index-list")) {
					JSONArray jsonIndexList = new JSONArray(jsonObject.getString("index-list"));
					
					for(int i = 0; i < jsonIndexList.length(); i++) {
						JSONObject jsonIndexObject = jsonIndexList.getJSONObject(i);
						
						IndexData indexData = new IndexData();
						indexData.index = i;
						
						// 색인 제목
						if(jsonIndexObject.has("title")) {
							indexData.title = jsonIndexObject.getString("title");
						}
						
						// 색인 시작 시간
						if(jsonIndexObject.has("start-time")) {
							indexData.startTime = jsonIndexObject.getString("start-time");
						}
						
						// 색인 종료 시간
						if(jsonIndexObject.has("end-time")) {
							indexData.endTime = jsonIndexObject.getString("end-time");
						}
						
						// 색인 데이터 리스트 추가
						zoneData.arrayListIndex.add(indexData);
					}
				}
				
				// ext info 데이터
				if(jsonObject.has("ext-info")) {
					zoneData.extInfo = jsonObject.getString("ext-info");
				}
				
				// 인증 URL
				if(jsonObject.has("auth-url")) {
					zoneData.authUrl = jsonObject.getString("auth-url");
				}
				
				if(jsonObject.has("auth-time")) {
					zoneData.authTime = jsonObject.getString("auth-time");
				}
				
				if(jsonObject.has("auth-key")) {
					zoneData.authKey = jsonObject.getString("auth-key");
				}
				
				// DRM URL
				if(jsonObject.has("drm-url")) {
					zoneData.drmURL = jsonObject.getString("drm-url");
				}
				
				// DRM 연동 시간
				if(jsonObject.has("drm-time")) {
					zoneData.drmTime = jsonObject.getString("drm-time");
				}
			}
		} catch(JSONException je) {
			je.printStackTrace();
			if(listener != null) {
				listener.onParseFail(-1004);
			}
			
			return null;
		}
		
		// The returned object also carries req-version taken from the incoming URI, which
		// parseStringData never sets.
		return zoneData;
	}
	
	/**
	 * info-url을 통해 서비스 다운로드 데이터 파싱
	 * @param Uri 객체
	 * @return 파싱한 줌플레이어 다운로드 데이터 리스트
	 */
	private ArrayList<ZoneDownloadReqData> parseDownloadDataByInfoURL(Uri uri) {
		// Returns one request per element of the reply's contents array, an empty list when
		// contents is absent, or null on any failure.
		if(uri == null) {
			return null;
		}
		
		// Collects one ZoneDownloadReqData per contents element. The list is returned empty when
		// the reply has no contents key.
		ArrayList<ZoneDownloadReqData> arrayListReqData = new ArrayList<ZoneDownloadReqData>();
		
		// info-url 데이터 파싱
		String infoURL = uri.getQueryParameter("info-url");
		// The same default endpoint as the play branch is used when info-url is blank.
		if(StringUtil.isBlank(infoURL)) {
			// info-url 파라메타가 비어있으면 기본 값으로 설정 
			infoURL = "http://info.example/mobile/mimac/base_info_url.php";
		}
		
		// 데이터 파싱
		String requestData = uri.getQueryParameter("data");
		// A blank data parameter reports -1008 before any request is made.
		if(StringUtil.isBlank(requestData)) {
			if(listener != null) {
				listener.onParseFail(-1008);
			}
			
			return null;
		}
		
		// 서버 요청 URL 생성
		String serverRequestURL = getRequestInfoURL(infoURL, requestData);
		
		// 서버에 다운로드 정보 요청
		String responseString = requestInfoURL(serverRequestURL);
		// A null or blank reply, including a failed request whose exception has no message,
		// reports -1003.
		if(StringUtil.isBlank(responseString)) {
			if(listener != null) {
				listener.onParseFail(-1003);
			}
			
			return null;
		}
		
		JSONObject jsonObject = null;
		
		// JSON 파싱 
		try {
			// Reply text that is not a JSON object is passed to onParseMessage with -1004 instead
			// of a bare failure code.
			jsonObject = new JSONObject(responseString);
		} catch(JSONException je) {
			if(listener != null) {
				// JSON 파싱 실패 시 응답 문자열을 전달
				listener.onParseMessage(-1004, responseString);
			}
			
			return null;
		}
		
		// 다운로드 정보 파싱
		try {
			// 결과 코드
			String returnCode = null;
			if(jsonObject.has("code")) {
				returnCode = jsonObject.getString("code");
			}
			
			// Code "0" ends with the server's message, or the default text, through onParseMessage
			// with 0.
			if(StringUtil.equals("0", returnCode)) {
				String errorMessage = "서비스를 실행할 수 없습니다. 고객센터로 연락바랍니다.";
				if(jsonObject.has("message")) {
					errorMessage = jsonObject.getString("message");
				}
				if(listener != null) {
					listener.onParseMessage(0, errorMessage);
				}
				return null;
			} else {
				// 사이트 아이디 
				String siteID = null;
				// site-id, user-id and site-name are read once and copied into every content
				// entry. Missing ones report -1005, -1006 and -1007, in that order.
				if(jsonObject.has("site-id")) {
					siteID = jsonObject.getString("site-id");
				} else {
					if(listener != null) {
						listener.onParseFail(-1005);
					}
					
					return null;
				}
				
				// 유저 아이디
				String userID = null;
				if(jsonObject.has("user-id")) {
					userID = jsonObject.getString("user-id");
				} else {
					if(listener != null) {
						listener.onParseFail(-1006);
					}
					
					return null;
				}
				
				// 사이트 이름
				String siteName = null;
				if(jsonObject.has("site-name")) {
					siteName = jsonObject.getString("site-name");
				} else {
					if(listener != null) {
						listener.onParseFail(-1007);
					}
					
					return null;
				}
				
				JSONArray jsonContents = null;
				// contents is optional. When present it must be an array, or getJSONArray throws
				// and the whole parse reports -1012.
				if(jsonObject.has("contents")) {
					jsonContents = jsonObject.getJSONArray("contents");
				}
				
				if(jsonContents != null) {
					for(int i = 0; i < jsonContents.length(); i++) {
						// A fresh request object is made for each content element, so each one
						// owns its subtitle, bookmark and index lists.
						ZoneDownloadReqData reqData = new ZoneDownloadReqData();
						
						reqData.siteID = siteID;
						reqData.userID = userID;
						reqData.siteName = siteName;
						
						JSONObject jsonContent = jsonContents.getJSONObject(i);
						
						// 파일 명
						if(jsonContent.has("file-name")) {
							// file-name is required for every entry. One entry without it discards
							// all entries built so far and reports -1011.
							reqData.fileName = jsonContent.getString("file-name");
						} else {
							if(listener != null) {
								listener.onParseFail(-1011);
							}
							
							return null;
						}
						
						// 비디오 품질
						if(jsonContent.has("video-quality")) {
							reqData.videoQuality = jsonContent.getString("video-quality");
						} else {
							// A missing video-quality defaults to "L", and a missing quality name
							// falls back to the normal string resource.
							reqData.videoQuality = "L";
						}

						// 비디오 품질 이름
						if(jsonContent.has("video-quality-name")) {
							reqData.videoQualityName = jsonContent.getString("video-quality-name");
						} else {
							reqData.videoQualityName = context.getResources().getString(R.string.normal);
						}
						
						// 플래그 값
						if(jsonContent.has("flag")) {
							reqData.flag = jsonContent.getString("flag");
						} else {
							// A missing flag becomes an empty string rather than staying unset.
							reqData.flag = "";
						}
						
						// 다운로드 컨텐츠 인증 여부
						if(jsonContent.has("is-cert")) {
							try {
								// is-cert is read as text and parsed as a byte, so "1" gives 1. A
								// value that is not a number, or one outside -128..127 such as
								// "300", falls back to 0 instead of failing the entry.
								reqData.isCert = Byte.parseByte(jsonContent.getString("is-cert"));
							} catch(NumberFormatException nfe) {
								nfe.printStackTrace();
								reqData.isCert = 0;
							} catch(JSONException je) {
								je.printStackTrace();
								reqData.isCert = 0;
							}
							
							// 인증 시작 시간
							try {
								// The certificate start and end times are read only when is-cert
								// exists. A value that is not a number is logged and leaves the
								// field at its default.
								if(jsonContent.has("cert-start-time")) {
									reqData.certStartTime = Long.parseLong(jsonContent.getString("cert-start-time"));
								}
							} catch(NumberFormatException nfe) {
								nfe.printStackTrace();
							} catch(JSONException je) {
								je.printStackTrace();
							}
							
							// 인증 종료 시간
							try {
								if(jsonContent.has("cert-end-time")) {
									reqData.certEndTime = Long.parseLong(jsonContent.getString("cert-end-time"));
								}
							} catch(NumberFormatException nfe) {
								nfe.printStackTrace();
							} catch(JSONException je) {
								je.printStackTrace();
							}
						} else {
							// Without is-cert, the entry is marked 0 and the certificate times are
							// not read at all.
							reqData.isCert = 0;
						}
						
						// 플레이 시간
						if(jsonContent.has("duration-time")) {
							reqData.durationTime = jsonContent.getString("duration-time");
						}
						
						// 플레이 유저 키
						if(jsonContent.has("user-key")) {
							reqData.userKey = jsonContent.getString("user-key");
						}
						
						// 컨텐츠의 기타 정보
						if(jsonContent.has("etc-info")) {
							reqData.etcInfo = jsonContent.getString("etc-info");
						}
						
						// ext info 데이터
						if(jsonContent.has("ext-info")) {
							reqData.extInfo = jsonContent.getString("ext-info");
						}
						
						// 과정 아이디
						if(jsonContent.has("course-id")) {
							reqData.courseID = jsonContent.getString("course-id");
						}
						
						// 과정 명
						if(jsonContent.has("course-name")) {
							reqData.courseName = jsonContent.getString("course-name");
						}
						
						// 과정 이미지
						if(jsonContent.has("course-image")) {
							reqData.courseImageURL = jsonContent.getString("course-image");
						}
						
						// 과정 선생님
						if(jsonContent.has("teacher-name")) {
							reqData.teacherName = jsonContent.getString("teacher-name");
						}
						
						// 강좌 아이디
						if(jsonContent.has("lecture-id")) {
							reqData.lectureID = jsonContent.getString("lecture-id");
						}
						
						// 강좌 명
						if(jsonContent.has("lecture-name")) {
							reqData.lectureName = jsonContent.getString("lecture-name");
						}
						
						// 과정 순서
						if(jsonContent.has("course-seq")) {
							try {
								// A course-seq or lecture-seq that is not a number is logged and
								// leaves the field at its default rather than failing the entry.
								reqData.courseSeq = Integer.parseInt(jsonContent.getString("course-seq"));
							} catch(NumberFormatException nfe) {
								nfe.printStackTrace();
							} catch(JSONException je) {
								je.printStackTrace();
							}
						}
						
						// 강좌 순서
						if(jsonContent.has("lecture-seq")) {
							try {
								reqData.lectureSeq = Integer.parseInt(jsonContent.getString("lecture-seq"));
							} catch(NumberFormatException nfe) {
								nfe.printStackTrace();
							} catch(JSONException je) {
								je.printStackTrace();
							}
						}
						
						// 자막 파일 데이터
						if(jsonContent.has("subtitles-list")) {
							// The raw array text is kept in jsonStringSubtitles next to the parsed
							// list. Elements that are not objects are skipped in the list but stay
							// in the stored text.
							reqData.jsonStringSubtitles = jsonContent.getJSONArray("subtitles-list").toString();
							
							JSONArray jsonSubtitles = jsonContent.getJSONArray("subtitles-list");
							for(int j = 0; j < jsonSubtitles.length(); j++) {
								Object subtitlesObject = jsonSubtitles.get(j);
								if(subtitlesObject instanceof JSONObject) {
									SubtitlesData subtitlesData = new SubtitlesData();
									// The ID is the array position j, so a skipped element leaves
									// a gap. For example, ["x", {…}] gives the object ID 1.
									subtitlesData.subtitlesID = j;
									
									// 자막 URL
									if(((JSONObject) subtitlesObject).has("subtitles-url")) {
										subtitlesData.subtitlesURL = ((JSONObject) subtitlesObject).getString("subtitles-url");
									}
									
									// 자막 캐릭터셋
									if(((JSONObject) subtitlesObject).has("subtitles-charset")) {
										subtitlesData.subtitlesCharSet = ((JSONObject) subtitlesObject).getString("subtitles-charset");
									}
									
									// 자막 데이터 리스트 추가
									reqData.arrayListSubtitles.add(subtitlesData);
								}
							}
						}
						
						// DRM URL
						if(jsonContent.has("drm-url")) {
							reqData.drmURL = jsonContent.getString("drm-url");
						}
						
						// DRM 연동 시간
						if(jsonContent.has("drm-time")) {
							reqData.drmTime = jsonContent.getString("drm-time");
						}
						
						// lms url
						if(jsonContent.has("lms-url")) {
							reqData.lmsURL = jsonContent.getString("lms-url");
						}
						
						// lms 연동 시간
						if(jsonContent.has("lms-time")) {
							reqData.lmsTime = jsonContent.getString("lms-time");
						}
						
						// 재생 시간 정보
						if(jsonContent.has("play-cur-time")) {
							reqData.playCurTime = jsonContent.getString("play-cur-time");
						}
						
						// 마지막 학습 진행 시간
						if(jsonContent.has("progress-time")) {
							reqData.progressTime = jsonContent.getString("progress-time");
						}
						
						// 북마크 정보
						if(jsonContent.has("bookmark-list")) {
							// Here bookmark-list must be a real JSON array, unlike the play
							// parsers, which accept its string form. Its raw text is stored
							// alongside the parsed list.
							reqData.jsonStringBookmark = jsonContent.getJSONArray("bookmark-list").toString();
							
							JSONArray jsonBookmark = jsonContent.getJSONArray("bookmark-list");
							for(int j = 0; j < jsonBookmark.length(); j++) {
								Object bookmarkObject = jsonBookmark.get(j);
								if(bookmarkObject instanceof JSONObject) {
									BookmarkData bookmarkData = new BookmarkData();
									bookmarkData.index = j;
									
									// 북마크 제목
									if(((JSONObject) bookmarkObject).has("title")) {
										bookmarkData.title = ((JSONObject) bookmarkObject).getString("title");
									}
									
									// 북마크 시간
									if(((JSONObject) bookmarkObject).has("time")) {
										bookmarkData.startTime = ((JSONObject) bookmarkObject).getString("time");
									}
									
									// 북마크 데이터 리스트 추가
									reqData.arrayListBookmark.add(bookmarkData);
								}
							}
						}
						
						// 색인 데이터
						if(jsonContent.has("index-list")) {
							// index-list must also be a real array. Elements that are not objects
							// are skipped, and each kept entry carries its array position.
							reqData.jsonStringIndex = jsonContent.getJSONArray("index-list").toString();
							
							JSONArray jsonIndex = jsonContent.getJSONArray("index-list");
							for(int j = 0; j < jsonIndex.length(); j++) {
								Object indexObject = jsonIndex.get(j);
								if(indexObject instanceof JSONObject) {
									IndexData indexData = new IndexData();
									indexData.index = j;
									
									// 색인 제목
									if(((JSONObject) indexObject).has("title")) {
										indexData.title = ((JSONObject) indexObject).getString("title");
									}
									
									// 색인 시작 시간
									if(((JSONObject) indexObject).has("start-time")) {
										indexData.startTime = ((JSONObject) indexObject).getString("start-time");
									}
									
									// 색인 종료 시간
									if(((JSONObject) indexObject).has("end-time")) {
										indexData.endTime = ((JSONObject) indexObject).getString("end-time");
									}
									
									// 색인 데이터 리스트
									reqData.arrayListIndex.add(indexData);
								}
							}
						}
						
						// 다운로드 서버 URL
						if(jsonContent.has("down-url")) {
							reqData.downURL = jsonContent.getString("down-url");
						}
						
						// The entry is added only after all its fields are read, so an exception
						// on an entry never leaves a half-filled request in the list.
						arrayListReqData.add(reqData);
					}
				}
			}
		} catch(JSONException je) {
			// Any structural JSONException discards the whole list and reports -1012, not the
			// -1004 used by the play parsers.
			if(listener != null) {
				listener.onParseFail(-1012);
			}
			
			return null;
		}
		
		return arrayListReqData;
	}
	
	/**
	 * 다운로드 재생 데이터 파싱 
	 * @param Uri 객체
	 * @return 파싱한 줌플레이어 데이터
	 */
	private ZonePlayerData parseDownloadPlayData(Uri uri) {
		if(uri == null) {
			return null;
		}
		
		// Filled from JSON carried in the URI itself, with no server request.
		ZonePlayerData zoneData = new ZonePlayerData();
		
		// uri query data 파싱
		String decodedPlayData = null;
		// The data comes from the URI's raw query. A URI without a query reports -1013.
		if(uri.getEncodedQuery() == null) {
			if(listener != null) {
				listener.onParseFail(-1013);
			}
			
			return null;
		}
		// The whole encoded query is URL-decoded as UTF-8 and must then be a single JSON object.
		// For example, %7B%22code%22%3A%221%22%7D becomes {"code":"1"}. URLDecoder also turns '+'
		// into a space.
		try {
			// query를 UTF-8로 디코딩
			decodedPlayData = URLDecoder.decode(uri.getEncodedQuery(), "UTF-8");
		} catch(UnsupportedEncodingException e) {
			// An UnsupportedEncodingException also reports -1013, the same code as a missing
			// query.
			if(listener != null) {
				listener.onParseFail(-1013);
			}
			
			return null;
		}
		
		JSONObject jsonObject = null;
		
		// JSON 파싱 
		try {
			jsonObject = new JSONObject(decodedPlayData);
		} catch(JSONException je) {
			// The decoded text goes to onParseMessage with -1004 so the caller can show what
			// arrived.
			if(listener != null) {
				// JSON 파싱 실패 시 디코딩한 문자열을 전달
				listener.onParseMessage(-1004, decodedPlayData);
			}
			
			return null;
		}
		
		// 플레이어 정보 파싱
		try {
			// 결과 코드
			String returnCode = null;
			if(jsonObject.has("code")) {
				returnCode = jsonObject.getString("code");
			}
			
			// Code "0" ends with the message, or the default text, through onParseMessage with 0.
			if(StringUtil.equals("0", returnCode)) {
				String errorMessage = "서비스를 실행할 수 없습니다. 고객센터로 연락바랍니다.";
				if(jsonObject.has("message")) {
					errorMessage = jsonObject.getString("message");
				}
				if(listener != null) {
					listener.onParseMessage(0, errorMessage);
				}
				return null;
			} else {
				// 사이트 아이디 
				if(jsonObject.has("site-id")) {
					// site-id, user-id, mrl and play-title are required, with the same codes as
					// the play parsers. prev-data and next-data are not read in this branch.
					zoneData.siteID = jsonObject.getString("site-id");
				} else {
					if(listener != null) {
						listener.onParseFail(-1005);
					}
					
					return null;
				}
				
				// 유저 아이디
				if(jsonObject.has("user-id")) {
					zoneData.userID = jsonObject.getString("user-id");
				} else {
					if(listener != null) {
						listener.onParseFail(-1006);
					}
					
					return null;
				}
				
				// mrl
				if(jsonObject.has("mrl")) {
					zoneData.mrl = jsonObject.getString("mrl");
				} else {
					if(listener != null) {
						listener.onParseFail(-1009);
					}
					
					return null;
				}
				
				// 플레이 제목
				if(jsonObject.has("play-title")) {
					zoneData.playTitle = jsonObject.getString("play-title");
				} else {
					if(listener != null) {
						listener.onParseFail(-1010);
					}
					
					return null;
				}
				
				// file-id
				if(jsonObject.has("file-id")) {
					// file-id is optional and is read only in this branch.
					zoneData.fileID = jsonObject.getString("file-id");
				}
				
				// 자막 데이터 리스트
				if(jsonObject.has("subtitles-list")) {
					JSONArray jsonSubtitles = jsonObject.getJSONArray("subtitles-list");
					
					for(int i = 0; i < jsonSubtitles.length(); i++) {
						JSONObject jsonSubtitlesObject = jsonSubtitles.getJSONObject(i);
						
						SubtitlesData subtitlesData = new SubtitlesData();
						subtitlesData.subtitlesID = i;
						
						// 자막 URL
						if(jsonSubtitlesObject.has("subtitles-url")) {
							subtitlesData.subtitlesURL = jsonSubtitlesObject.getString("subtitles-url");
						}
						
						// 자막 경로
						if(jsonSubtitlesObject.has("subtitles-path")) {
							// Only this branch reads a local subtitles-path next to the URL.
							subtitlesData.subtitlesPath = jsonSubtitlesObject.getString("subtitles-path");
						}
						
						// 자막 캐릭터셋
						if(jsonSubtitlesObject.has("subtitles-charset")) {
							subtitlesData.subtitlesCharSet = jsonSubtitlesObject.getString("subtitles-charset");
						}
						
						// 자막 데이터 리스트 추가
						zoneData.arrayListSubtitles.add(subtitlesData);
					}
				}
				
				// lms 통신 URL
				if(jsonObject.has("lms-url")) {
					zoneData.lmsURL = jsonObject.getString("lms-url");
				}
				
				// lms 통신 주기 시간
				if(jsonObject.has("lms-time")) {
					zoneData.lmsTime = jsonObject.getString("lms-time");
				}
				
				// 플레이 시작 시간
				if(jsonObject.has("play-cur-time")) {
					zoneData.playCurTime = jsonObject.getString("play-cur-time");
				}
				
				// 진행률 전송 시간
				if(jsonObject.has("progress-time")) {
					zoneData.progressTime = jsonObject.getString("progress-time");
				}
				
				// 북마크 데이터 리스트
				if(jsonObject.has("bookmark-list")) {
					// The bookmark and index lists each have their own try block. A malformed list
					// is logged and skipped, and entries parsed before the error stay in the list;
					// the parse does not fail.
					try {
						JSONArray jsonBookmarkList = new JSONArray(jsonObject.getString("bookmark-list"));
						for(int i = 0; i < jsonBookmarkList.length(); i++) {
							JSONObject jsonBookmarkObject = jsonBookmarkList.getJSONObject(i);
							
							BookmarkData bookmarkData = new BookmarkData();
							bookmarkData.index = i;
							
							// 북마크 제목
							if(jsonBookmarkObject.has("title")) {
								bookmarkData.title = jsonBookmarkObject.getString("title");
							}
							
							// 북마크 시간
							if(jsonBookmarkObject.has("time")) {
								bookmarkData.startTime = jsonBookmarkObject.getString("time");
							}
							
							// 북마크 데이터 리스트 추가
							zoneData.arrayListBookmark.add(bookmarkData);
						}
					} catch(JSONException e) {
						e.printStackTrace();
					}
				}
				
				// 색인 데이터 리스트
				if(jsonObject.has("index-list")) {
					try {
						JSONArray jsonIndexList = new JSONArray(jsonObject.getString("index-list"));
						
						for(int i = 0; i < jsonIndexList.length(); i++) {
							JSONObject jsonIndexObject = jsonIndexList.getJSONObject(i);
							
							IndexData indexData = new IndexData();
							indexData.index = i;
							
							// 색인 제목
							if(jsonIndexObject.has("title")) {
								indexData.title = jsonIndexObject.getString("title");
							}
							
							// 색인 시작 시간
							if(jsonIndexObject.has("start-time")) {
								indexData.startTime = jsonIndexObject.getString("start-time");
							}
							
							// 색인 종료 시간
							if(jsonIndexObject.has("end-time")) {
								indexData.endTime = jsonIndexObject.getString("end-time");
							}
							
							// 색인 데이터 리스트 추가
							zoneData.arrayListIndex.add(indexData);
						}
					} catch(JSONException e) {
						e.printStackTrace();
					}
				}
				
				// ext info 데이터
				if(jsonObject.has("ext-info")) {
					// Unlike the other two player parsers, this branch reads no auth-url,
					// auth-time or auth-key.
					zoneData.extInfo = jsonObject.getString("ext-info");
				}
				
				// DRM URL
				if(jsonObject.has("drm-url")) {
					zoneData.drmURL = jsonObject.getString("drm-url");
				}
				
				// DRM 연동 시간
				if(jsonObject.has("drm-time")) {
					zoneData.drmTime = jsonObject.getString("drm-time");
				}
			}
		} catch(JSONException je) {
			// A JSONException outside the list blocks, such as a non-array subtitles-list,
			// discards the result and reports -1004.
			je.printStackTrace();
			if(listener != null) {
				listener.onParseFail(-1004);
			}
			
			return null;
		}
        
		return zoneData;
	}
	
	/**
	 * 서버 요청 
	 * @param serverURL - 서버 URL로 요청한다.
	 * @return String - 서버의 응답을 문자열로 받는다.
	 */
	private String requestInfoURL(String serverURL) {
		String responseString = null;
		
		// A new NetworkManager is made for each request from the stored context.
		NetworkManager networkManager = new NetworkManager(context);
		
		try {
			// httpGet is called with the full URL and null as its second argument.
			responseString = networkManager.httpGet(serverURL, null);
		} catch(Exception e) {
			// On any exception, the message text becomes the result. Callers treat a non-blank
			// message as a reply that fails JSON parsing and pass it on with -1004. A message-less
			// exception gives null, which callers report as -1003.
			responseString = e.getMessage();
		}
		
		return responseString;
	}
	
	/**
	 * info-url로 요청할 서버 URL 생성
	 * @param infoURL
	 * @param data
	 * @return 요청 URL, 생성할 수 없으면 null
	 */
	public String getRequestInfoURL(String infoURL, String data) {
		// Returns null when either argument is blank, or when UTF-8 encoding is unsupported.
		String requestURL = null;
		
		// 파라메타 검사
		if(StringUtil.isNotBlank(infoURL) && StringUtil.isNotBlank(data)) {
			// info-url이 [?] 파라메타를 포함하고 있는 지 검사
			String connector = StringUtil.contains(infoURL, "?") ? "&" : "?";
			
			// The connector is '&' when infoURL already contains '?', otherwise '?'. For example,
			// infoURL "host/info?x=1" with data "a b" gives "host/info?x=1&data=a+b&device-info="
			// followed by the device UUID.
			String dataEncoded = null;
			// data 파라메타 encode
			try {
				// Only data is URL-encoded. infoURL is used as given, and the value from
				// Lib.getDeviceUUID is appended without encoding.
				dataEncoded = URLEncoder.encode(data, "UTF-8");
				
				// info-url 생성
				requestURL = infoURL + connector + "data=" + dataEncoded + "&device-info=" + Lib.getDeviceUUID(context);
			} catch(UnsupportedEncodingException uee) {
				uee.printStackTrace();
			}
		}
		
		// Both play and download branches use this result. The play branch reports -1013 when it
		// is null.
		return requestURL;
	}
}
