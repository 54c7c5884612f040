package kr.co.ixtevio.lib.zonedrm;

import android.content.Context;
import android.util.Log;

public class LibZoneDRM
{
	public static boolean IS_DEBUG = true; // 디버깅 설정
	
	private static final String TAG = "IXTEVIO/ZONEDRM"; // debugging
	private static final String APPLICATION = "android-player"; // 클라이언트 어플리케이션 이름
	private static final String CERT_API_URI = "http://api.zonedrm.ixtevio.co.kr:80/service/certificate/%s"; // 권한 기능에 대한 API 서비스 URI
	private static String SAVE_CERT_FOLDER; // 인증서를 저장한 폴더명
	private static boolean HTTPD_STARTED = false;
	private static int HTTPD_STATUS = -1;
	public static boolean LOAD_CERTIFICATE_SO = false;

	public LibZoneDRM(Context context)
	{
		if( !LibZoneDRM.LOAD_CERTIFICATE_SO )
		{
			try
			{
				System.loadLibrary("zonedrm");
				if ( LibZoneDRM.IS_DEBUG == true ) Log.v(TAG, "load zonedrm library: OK");
				LibZoneDRM.LOAD_CERTIFICATE_SO = true;
			}
			catch (UnsatisfiedLinkError e)
			{
				if ( LibZoneDRM.IS_DEBUG != false ) Log.e(TAG, "Can't load zonedrm library: " + e);
				System.exit(1);
			}
			catch (SecurityException e)
			{
				if ( LibZoneDRM.IS_DEBUG != false ) Log.e(TAG, "Encountered a security issue when loading zonedrm library: " + e);
				System.exit(1);
			}
			catch (Exception e)
			{
				Log.e(TAG, "issue when loading zonedrm library: " + e);
				System.exit(1);
			}
		}
		LibZoneDRM.SAVE_CERT_FOLDER = context.getFilesDir().toString();
		this.setDebug(LibZoneDRM.IS_DEBUG);
	}

	// C 를 통해 넘어오는 디버깅 로그를 거부할 것인가 본 라이브러리로 끌어 올 것인가 결정
	public void setDebug(boolean debug)
	{
		if( debug ) nativeSetDebug(1);
		else nativeSetDebug(0);
	}

	// DRM 관련 오류 메시지를 문자열로 리턴
	public String lastErrorMessage()
	{
		return nativeLastErrorMessage();
	}
	
	// 인증서를 파일로 저장할 때 루트 디렉터리를 설정
	public void setCertificateRoot(String documentRoot)
	{
		nativeSetCertificateRoot(documentRoot);
	}
	
	/**
	 * 서버로 부터 인증서 파일을 가져와서 디스크에 저장
	 * @param clientId 요청한 클라이언트 아이디
	 * @param userId 사용자 아이디
	 * @param userPw 사용자 비밀번호
	 * @param userKey 사용자 고유의 키 (시리얼번호 등..)
	 * @param etcinfo 부가 정보
	 * @param deviceId 디바이스 정보
	 * @param filename 저장할 인증서 파일명
	 * @param downloadedPath 다운로드한 개체가 저장된 경로
	 * @return 네이티브 저장 처리 결과 값
	 */
	public int saveCertificate(String clientId, String userId, String userPw, String userKey, String etcinfo, String deviceId, String filename, String downloadedPath)
	{
		return nativeSaveCertificate(CERT_API_URI, clientId, userId, userPw, userKey, etcinfo, deviceId, APPLICATION, filename, SAVE_CERT_FOLDER, downloadedPath);
	}
	
	// 다운로드한 콘텐츠의 인증서를 메모리에 로드하여 리턴한다. 로드에 실패하면 null
	public CertificateInfo getLocalCertificate(String downloadedPath)
	{
		CertificateInfo info = new CertificateInfo();
		int result = nativeLoadCertificate(downloadedPath, SAVE_CERT_FOLDER);
		if( result != 0 ) return null;
		info.createDate = nativeGetCreateDate();
		info.accessWay1 = nativeGetAccessWay1();
		info.accessWay2 = nativeGetAccessWay2();
		info.accessWay3 = nativeGetAccessWay3();
		info.accessWay4 = nativeGetAccessWay4();
		info.startDate = nativeGetStartDate();
		info.endDate = nativeGetEndDate();
		info.maxPlayCount = nativeGetMaxPlayCount();
		info.curPlayCount = nativeGetCurPlayCount();
		return info;
	}

	public int startHttpd(String assetDir)
	{
		if( HTTPD_STARTED == false )
		{
			HTTPD_STATUS = nativeStartHttpd(assetDir, SAVE_CERT_FOLDER);
		}
		return HTTPD_STATUS;
	}
	
	public int stopHttpd()
	{
		if( HTTPD_STARTED == true )
		{
			HTTPD_STARTED = false;
			return nativeStopHttpd();
		}
		return 0;
	}

	public int getPort()
	{
		return nativeGetPort();
	}

	// 사용할 글로벌(마스터) 콘텐츠별 인증서 파일 및 디렉토리 설정
	public void setCertificateGlobalFile(String certificateFile)
	{
		nativeSetCertificateGlobalFile(certificateFile);
	}

	// 글로벌 콘텐츠 인증서 메모리에 로드하여 리턴
	public CertificateInfo getGlobalCertificate(String cert_path)
	{
		CertificateInfo info = new CertificateInfo();
		int result = nativeLoadGlobalCertificate(cert_path);
		if( result != 0 ) return null;
		info.createDate = nativeGetCreateDate();
		info.accessWay1 = nativeGetAccessWay1();
		info.accessWay2 = nativeGetAccessWay2();
		info.accessWay3 = nativeGetAccessWay3();
		info.accessWay4 = nativeGetAccessWay4();
		info.startDate = nativeGetStartDate();
		info.endDate = nativeGetEndDate();
		info.maxPlayCount = nativeGetMaxPlayCount();
		info.curPlayCount = nativeGetCurPlayCount();
		return info;
	}

	private native void nativeSetDebug(int debug);
	private native String nativeLastErrorMessage();
	private native void nativeSetCertificateRoot(String documentRoot);
	private native int nativeSaveCertificate(String apiUri, String clientId, String userId, String userPw, String userKey, String etcinfo, String deviceId, String client, String license, String httpRoot, String realPath);
	private native int nativeLoadCertificate(String downloadedPath, String httpRoot);
	private native long nativeGetCreateDate();
	private native int nativeGetAccessWay1();
	private native int nativeGetAccessWay2();
	private native int nativeGetAccessWay3();
	private native int nativeGetAccessWay4();
	private native long nativeGetStartDate();
	private native long nativeGetEndDate();
	private native long nativeGetMaxPlayCount();
	private native long nativeGetCurPlayCount();
	private native int nativeStartHttpd(String documentRoot, String certificateRoot);
	private native int nativeStopHttpd();
	private native int nativeGetPort();
	private native void nativeSetCertificateGlobalFile(String certificate);
	private native int nativeLoadGlobalCertificate(String cert_path);
}
