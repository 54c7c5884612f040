/*
 * Static helpers for a video player app, sharing a little static state. The largest part decides
 * whether the bundled native library suits this device's CPU. hasCompatibleCPU calls readLib,
 * which runs readHeader, readSection and readArmAttributes in that order, each filling more of one
 * ElfData. It then compares the result with what Build and /proc/cpuinfo report, caching the
 * verdict in errorMsg/isCompatible and the CPU details in machineSpecs. The rest covers network
 * and device queries, storage discovery that merges /proc/mounts with a colon-separated preference
 * list, time and number formatting, a single shared Toast, and tagged debug logging.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

import kr.ixtevio.lib.zoneplayer.IMGApplication;

public class Lib {
	// Setup + startup
	private static String errorMsg;
	/**
	 * Together with errorMsg this caches the hasCompatibleCPU verdict. A non-null message or a
	 * true flag makes later calls return at once. A false flag with a null message means no check
	 * has finished yet.
	 */
	private static boolean isCompatible;
	/**
	 * The one toast the toaster overloads show. Each new toast cancels this one first, so messages
	 * replace each other instead of queueing behind the previous one.
	 */
	private static Toast mToast;
	/**
	 * Set only on the success path of hasCompatibleCPU. It stays null before any check, after an
	 * incompatibility, and when the native library could not be read.
	 */
	private static MachineSpecs machineSpecs;

	/**
	 * Returns the reason from the last failed hasCompatibleCPU run, or null before any check and
	 * after success.
	 */
	public static String getErrorMsg() {
		return errorMsg;
	}
	/**
	 * Reads the native library's ELF data and the device ABI, then scans /proc/cpuinfo for CPU
	 * features. It rejects the first machine/arch/FPU mismatch found. On success it records the
	 * scanned features, core count, BogoMIPS and maximum frequency in a new MachineSpecs.
	 */
	public static boolean hasCompatibleCPU(Context c) {
		if (errorMsg != null || isCompatible)
			return isCompatible;
		String libPath;
		ApplicationInfo appInfo = c.getApplicationInfo();
		// System apps have their native libraries under /system/lib, other apps under the lib
		// folder of their data directory.
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
			libPath = "/system";
		else
			libPath = appInfo.dataDir;
		libPath += "/lib/libimgcore.so";
		ElfData elfData = readLib(libPath);
		// A missing, non-ELF or attribute-less library skips the whole check and reports
		// compatible. Nothing is cached in that case, so every call tries again and machineSpecs
		// stays null.
		if (elfData == null) {
			log("WARNING: Unable to read libimgcore.so; cannot check device ABI!");
			log("WARNING: Cannot guarantee correct ABI for this build (may crash)!");
			return true;
		}
		String cpuabi = Build.CPU_ABI;
		String cpuabi2;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// CPU_ABI2 is read by reflection so the code still runs where the field is absent. Any
			// failure is treated as the value "none", which matches no ABI below.
			try {
				Field f = Build.class.getDeclaredField("CPU_ABI2");
				cpuabi2 = (String)f.get(null);
			} catch(Exception e) {
				e.printStackTrace();
				cpuabi2 = "none";
			}
		} else {
			cpuabi2 = "none";
		}
		boolean abi64 = false;
		boolean abi32 = false;
		boolean armv7 = false;
		boolean armv6 = false;
		// Only one branch applies, and an x86 ABI wins over ARM. The x86 case sets the flag named
		// abi64, which later stands for "x86 device" in the checks and in MachineSpecs.hasX86.
		if (cpuabi.equals("x86") || cpuabi2.equals("x86")) {
			abi64 = true;
		} else if (cpuabi.equals("armeabi-v7a") || cpuabi2.equals("armeabi-v7a")) {
			armv7 = true;
			armv6 = true;
		} else if (cpuabi.equals("armeabi") || cpuabi2.equals("armeabi")) {
			armv6 = true;
		}
		// Any machine code other than ARM or x86 is logged as mips. readLib only returns data for
		// those three machines.
		log("machine = " + (elfData.e_machine == EM_ARM ? "arm" : (elfData.e_machine == EM_386 ? "x86" : "mips")));
		log("arch = " + elfData.att_arch);
		log("fpu = " + elfData.att_fpu);
		float bmips = -1;
		boolean fpu = false;
		int cores = 0;
		boolean mips32 = false;
		boolean neon = false;
		// Every line is checked against each marker, so one pass gathers all flags. Seeing ARMv7
		// also implies ARMv6. Cores are counted from lines that begin with "processor".
		try {
			FileReader fReader = new FileReader("/proc/cpuinfo");
			BufferedReader bReader = new BufferedReader(fReader);
			String line = "";
			while ((line = bReader.readLine()) != null) {
				if (!armv7 && line.contains("ARMv7")) {
					armv6 = true;
					armv7 = true;
				}
				if (!armv7 && !armv6 && line.contains("ARMv6"))
					armv6 = true;
				if (line.contains("clflush size"))
					abi64 = true;
				if (line.contains("microsecond timers"))
					mips32 = true;
				if (!neon && line.contains("neon"))
					neon = true;
				if (!fpu && line.contains("vfp"))
					fpu = true;
				if (line.startsWith("processor")) {
					cores++;
				}
				// Only the first BogoMIPS line is used, matched case-insensitively. For example,
				// "BogoMIPS : 38.40" splits at the colon and gives 38.4. An unparseable value
				// leaves bmips at -1, so a later line can still set it.
				if (bmips < 0 && line.toLowerCase(Locale.ENGLISH).contains("bogomips")) {
					try {
						String[] split = line.split(":");
						bmips = Float.parseFloat(split[1].trim());
					} catch(NumberFormatException e) {}
				}
			}
			fReader.close();
		} catch(IOException e) {
			e.printStackTrace();
			errorMsg = "IOException whilst reading cpuinfo flags";
			return isCompatible = false;
		}
		// Keeps the reported processor count at least 1 when no "processor" lines were found.
		if (cores == 0)
			cores = 1;
		// Test compatibility of lib and CPU
		if (elfData.e_machine == EM_386 && !abi64) {
			errorMsg = "x86 build on non-x86 device";
			return isCompatible = false;
		}
		if (elfData.e_machine == EM_ARM && abi64) {
			errorMsg = "ARM build on x86 device";
			return isCompatible = false;
		}
		if (elfData.e_machine == EM_MIPS && !mips32) {
			errorMsg = "MIPS build on non-MIPS device";
			return isCompatible = false;
		}
		if (elfData.e_machine == EM_ARM && mips32) {
			errorMsg = "ARM build on MIPS device";
			return isCompatible = false;
		}
		// ARM builds are also checked against their recorded architecture. A "v7…" build needs
		// ARMv7. Otherwise a "v6…" build needs ARMv6, and a build whose attributes set att_fpu
		// needs a vfp flag in cpuinfo.
		if (elfData.e_machine == EM_ARM && elfData.att_arch.startsWith("v7") && !armv7) {
			errorMsg = "ARMv7 build on non-ARMv7 device";
			return isCompatible = false;
		} else if (elfData.e_machine == EM_ARM) {
			if (elfData.att_arch.startsWith("v6") && !armv6) {
				errorMsg = "ARMv6 build on non-ARMv6 device";
				return isCompatible = false;
			}
			if (elfData.att_fpu && !fpu) {
				errorMsg = "FPU-enabled build on non-FPU device";
				return isCompatible = false;
			}
		}
		// The sysfs value is in kHz and is divided down to MHz, so 1800000 becomes 1800.0. A
		// missing or unparseable file leaves -1 and does not affect compatibility.
		float freq = -1;
		try {
			FileReader fReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			BufferedReader bReader = new BufferedReader(fReader);
			String line = "";
			try {
				line = bReader.readLine();
				if (line != null)
					freq = Float.parseFloat(line) / 1000;
			} catch(NumberFormatException e) {
				log("Could not parse maximum CPU frequency!");
				log("Failed to parse: " + line);
				freq = -1;
			}
			fReader.close();
		} catch(IOException e) {
			log("Could not find maximum CPU frequency!");
		}
		// Reached only when all checks pass. It clears any earlier message and caches success so
		// later calls return true at once.
		errorMsg = null;
		isCompatible = true;
		machineSpecs = new MachineSpecs();
		machineSpecs.hasArmV6 = armv6;
		machineSpecs.hasArmV7 = armv7;
		machineSpecs.hasFpu = fpu;
		machineSpecs.hasMips = mips32;
		machineSpecs.hasNeon = neon;
		machineSpecs.hasX86 = abi64;
		machineSpecs.bogoMIPS = bmips;
		machineSpecs.processors = cores;
		machineSpecs.frequency = freq;
		return true;
	}
	public static MachineSpecs getMachineSpecs() {
		return machineSpecs;
	}
	// Library reading stuff
	private static final int SECTION_HEADER_SIZE = 40;
	/**
	 * Byte sizes of a 32-bit ELF file header and of one 32-bit section header entry.
	 */
	private static final int ELF_HEADER_SIZE = 52;
	/**
	 * Section type that marks the ARM build-attributes section searched for by readSection.
	 */
	private static final int SHT_ARM_ATTRIBUTES = 0x70000003;
	/**
	 * Indexed directly by the CPU architecture attribute value, so the order must match those
	 * values. An index past the last entry throws.
	 */
	private static String[] CPU_archs = { "*Pre-v4", "*v4", "*v4T", "v5T", "v5TE", "v5TEJ",
			"v6", "v6KZ", "v6T2", "v6K", "v7", "*v6-M", "*v6S-M", "*v7E-M", "*v8" };
	/**
	 * Standard ELF e_machine codes for ARM, Intel 386 and MIPS.
	 */
	private static final int EM_ARM = 40;
	private static final int EM_386 = 3;
	private static final int EM_MIPS = 8;
	/**
	 * Filled step by step. readHeader sets byte order, machine and section table position.
	 * readSection sets the attributes section location. readArmAttributes sets att_arch and
	 * att_fpu.
	 */
	private static class ElfData {
		public ByteOrder order;
		public int e_machine;
		public int e_shoff;
		public int e_shnum;
		public int sh_offset;
		public int sh_size;
		public String att_arch;
		public boolean att_fpu;
	}
	/**
	 * Returns null when the file is missing or unreadable, is not 32-bit ELF, targets an unlisted
	 * machine, or (for ARM) has no parseable attributes section. IOExceptions are also turned into
	 * null.
	 */
	private static ElfData readLib(String path) {
		ElfData elfData = null;
		File libfile = new File(path);
		if (!libfile.exists() || !libfile.canRead())
			return null;
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(libfile, "r");
			elfData = new ElfData();
			if (!readHeader(file, elfData))
				return null;
			// x86 and MIPS libraries need only the header. Any machine other than these and ARM
			// makes the library unusable for the check.
			if (elfData.e_machine == EM_386 || elfData.e_machine == EM_MIPS)
				return elfData; // Nothing more to read.
			if (elfData.e_machine != EM_ARM)
				return null;
			// Continue with ARM-specific code.
			file.close();
			// Each reader gets a freshly opened file. readHeader in particular depends on reading
			// from offset 0, while the later readers seek to their own offsets.
			file = new RandomAccessFile(libfile, "r");
			if (!readSection(file, elfData))
				return null;
			file.close();
			file = new RandomAccessFile(libfile, "r");
			if (!readArmAttributes(file, elfData))
				return null;
			return elfData;
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes whichever handle is still open after the last step, including when an early
			// return or exception skipped the explicit closes.
			if (file != null) {
					try {
						file.close();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
		}
	}
	/**
	 * Fills the first 52 bytes or throws EOFException on a shorter file. It rejects files without
	 * the ELF magic or whose class byte is not 1 (32-bit). Byte 5 equal to 1 selects
	 * little-endian, and any other value big-endian.
	 */
	private static boolean readHeader(RandomAccessFile in, ElfData elfData) throws IOException {
		byte[] header = new byte[ELF_HEADER_SIZE];
		in.readFully(header);
		// Check ELF magic number.
		if (header[0] != 0x7f || header[1] != 'E' ||
				header[2] != 'L' || header[3] != 'F') {
			return false;
		}
		// Check 32-bit ELF format.
		if (header[4] != 1)
			return false;
		elfData.order = (header[5] == 1) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
		ByteBuffer buffer = ByteBuffer.wrap(header);
		buffer.order(elfData.order);
		// Fixed ELF32 header offsets: e_machine at 18, e_shoff at 32 and e_shnum at 48. They are
		// read in the file's own byte order.
		elfData.e_machine = buffer.getShort(18);
		elfData.e_shoff = buffer.getInt(32);
		elfData.e_shnum = buffer.getShort(48);
		return true;
	}
	/**
	 * Walks the e_shnum consecutive 40-byte section headers starting at e_shoff. It stops at the
	 * first one whose type is the ARM attributes type and records that section's file offset and
	 * size. Returns false if none exists.
	 */
	private static boolean readSection(RandomAccessFile in, ElfData elfData) throws IOException {
		byte[] section = new byte[SECTION_HEADER_SIZE];
		in.seek(elfData.e_shoff);
		for (int i = 0; i < elfData.e_shnum; i++) {
			in.readFully(section);
			ByteBuffer buffer = ByteBuffer.wrap(section);
			buffer.order(elfData.order);
			int sh_type = buffer.getInt(4);
			if (sh_type != SHT_ARM_ATTRIBUTES)
				continue;
			elfData.sh_offset = buffer.getInt(16);
			elfData.sh_size = buffer.getInt(20);
			return true;
		}
		return false;
	}
	/**
	 * Parses the attributes section: a format byte, then units of length, vendor name and
	 * subsections. Only file-scope attributes of the "aeabi" unit are read, and only the
	 * architecture and FPU results are kept.
	 */
	private static boolean readArmAttributes(RandomAccessFile in, ElfData elfData)
			throws IOException {
		byte[] attributes = new byte[elfData.sh_size];
		in.seek(elfData.sh_offset);
		in.readFully(attributes);
		ByteBuffer b = ByteBuffer.wrap(attributes);
		b.order(elfData.order);
		// The section must start with the format version byte 'A', or no attributes are read.
		byte format = b.get();
		if (format != 'A')
			return false;
		while (b.remaining() > 0) {
			int unitStart = b.position();
			// The unit length is counted from unitStart, so it includes these four length bytes
			// themselves.
			int unitLength = b.getInt();
			String vendor = getString(b);
			if (!vendor.equals("aeabi"))
				continue;
			while (b.position() < unitStart + unitLength) {
				int subsectionStart = b.position();
				int tag = b.get();
				int sectionLength = b.getInt();
				// Subsections with a tag other than 1 are skipped whole by jumping to their start
				// plus their length.
				if (tag != 1) {
					b.position(subsectionStart+sectionLength);
					continue;
				}
				while (b.position() < subsectionStart+sectionLength) {
					// Each attribute is a ULEB128 tag followed by a value. The tag decides whether
					// the value is a number or a NUL-terminated string, and it must be consumed
					// either way to stay aligned.
					int type = getUleb128(b);
					if (type == 6) {
						int index = getUleb128(b);
						// Tag 6 holds the architecture index that selects the att_arch string from
						// CPU_archs.
						elfData.att_arch = CPU_archs[index];
					} else if (type == 27) {
						// Tag 27 only has its value consumed. Its presence alone sets att_fpu,
						// whatever the value.
						getUleb128(b);
						elfData.att_fpu = true;
					} else if (type % 128 == 4 || type % 128 == 5 || type % 128 == 32 || (type % 128 > 32 && type % 2 == 1)) {
						getString(b);
					} else {
						getUleb128(b);
					}
				}
			}
			// Only the first unit is processed before leaving the loop.
			break;
		}
		return true;
	}
	/**
	 * Reads bytes as characters up to a NUL or the end of the buffer. The NUL is consumed but not
	 * included in the result.
	 */
	private static String getString(ByteBuffer b) {
		StringBuilder builder = new StringBuilder(b.limit());
		while (b.remaining() > 0) {
			char ch = (char)b.get();
			if (ch == '\0')
				break;
			builder.append(ch);
		}
		return builder.toString();
	}
	/**
	 * Reads bytes until one has its top bit clear. Each byte's low seven bits are placed seven
	 * bits above the previous byte's, so the first byte lands in the lowest group. A
	 * single byte such as 0x06 yields 6.
	 */
	private static int getUleb128(ByteBuffer b) {
		int result = 0;
		byte b0 = 0;
		int shift = 0;
		do {
			b0 = b.get();
			result |= (b0 & 0x7f) << shift;
			shift += 7;
		} while ((b0 & 0x80) > 0);
		return result;
	}
	// OS-specific stuff
	public static Set<String> getQueryParameterNames(Uri uri) {
		// Uses the platform method from Honeycomb on, and the local parser below on older
		// releases.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				? uri.getQueryParameterNames()
				: FW_getQueryParameterNames(uri);
	}
	/**
	 * Splits the encoded query at '&' and takes each part up to its first '='. For "a=1&b&a=2",
	 * the '=' found after "b" lies past its '&', so "b" is taken whole. The result is {a, b}:
	 * duplicates collapse and insertion order is kept.
	 */
	private static Set<String> FW_getQueryParameterNames(Uri uri) {
		if(uri == null)
			throw new InvalidParameterException("Can't get parameter from a null Uri");

		if(uri.isOpaque())
			throw new UnsupportedOperationException("This isn't a hierarchical URI.");

		String query = uri.getEncodedQuery();
		if(query == null)
			return Collections.emptySet();
		Set<String> names = new LinkedHashSet<String>();
		int pos=0; int start = 0;
		do {
			pos = query.indexOf('&', start);
			if (pos == -1)
				pos = query.length();
			int vpos = query.indexOf('=', start);
			if (vpos > pos || vpos == -1)
				vpos = pos;
			names.add(Uri.decode(query.substring(start, vpos)));
			// A trailing '&' ends the loop here, so "a&" yields only {a}.
			start = pos+1; // Start where indexOf left off + 1 for &
		} while (start < query.length());
		return Collections.unmodifiableSet(names);
	}
	/**
	 * True only when an active network exists and reports itself available. A missing
	 * ConnectivityManager also gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isAvailable();
	}
	// APP-specific stuff
	public static boolean isAccelerometerRotation(Context context) {
		try {
			// Missing settings read as 0, so only an explicit value of 1 reports auto-rotation as
			// on.
			int accelerometerRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			if(accelerometerRotation == 1) return true;
			else return false;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True only when the active network is Wi-Fi. No active network gives false.
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Exact negation of isWifi, so having no active network at all also returns true.
	 */
	public static boolean isMobile(Context context) {
		return !isWifi(context);
	}

	/**
	 * Compares this package's versionCode with the number in req_version; for example, code 12 and
	 * "15" give true. If the package lookup fails the code stays -1, so any non-negative
	 * requirement gives true. An unparseable req_version gives false.
	 */
	public static boolean isLowerReqVersion(Context context, String req_version) {
		int app_version = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);			
			app_version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		try {
			if (app_version < Integer.parseInt(req_version)) {
				return true;
			} else {
				return false;
			}
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Only the xlarge size class passes the bit test. Large (value 3) shares no bit with xlarge
	 * (value 4) and so reports false.
	 */
	public static boolean isTablet(Context context) {
		return ((context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_XLARGE)
		        == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}
	
	private static boolean isPhone(Context context){
	    TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    if(manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
	        return false;
	    }else{
	        return true;
	    }
	}
	
	/**
	 * Works from whole seconds. For example, 3725000 ms is 3725 s, which becomes 1 h, 2 min and 5
	 * s, printed as "01:02:05".
	 */
	public static String getHourTimeFormat(int duration) {
		int sec = duration / 1000;
		int minutes = sec / 60;
		int seconds = sec % 60;
		int hour = minutes / 60;
		int min = minutes % 60;
		return String.format("%02d:%02d:%02d", hour, min, seconds);
	}
	
	/**
	 * Minutes are not wrapped into hours, so 3725000 ms gives "62:05".
	 */
	public static String getMinuteTimeFormat(int duration) {
		int sec = duration / 1000;
		int minutes = sec / 60;
		int seconds = sec % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * Rounds to two decimals through text. Locale.US keeps '.' as the separator so parseFloat can
	 * read it back: 1.236f becomes 1.24f.
	 */
	public static float formatFloat(float f) {
		return Float.parseFloat(String.format(Locale.US, "%.2f", f));
	}

	/**
	 * Returns the unrounded pixel size for dp at the current display density.
	 */
	public static float dpToPixel(Context c, int dp) {
		Resources r = c.getResources();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	/**
	 * Inspects only the first four bytes for a byte-order mark. Bytes not read stay 0. A file with
	 * no recognised mark is reported as EUC-KR, and null is returned only when opening or reading
	 * fails.
	 */
	public static String getFileEncoding(File file) {
		FileInputStream fi = null;
		byte[] b = new byte[4];
		try {
			fi = new FileInputStream(file);
			fi.read(b, 0, 4);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fi != null) {
				try {
					fi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String encoding = null;
		if((b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) 	encoding = "UTF-8";
		else if((b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF)			encoding = "UTF-16BE";
		else if((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE &&
				!((b[2] & 0xFF) == 0x00 && (b[3] & 0xFF) == 0x00))			encoding = "UTF-16LE";
		else if((b[0] & 0xFF) == 0x00 && (b[1] & 0xFF) == 0x00 &&
				(b[2] & 0xFF) == 0xFE && (b[3] & 0xFF) == 0xFF) 		encoding = "UTF-32BE";
		else if((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE &&
				(b[2] & 0xFF) == 0x00 && (b[3] & 0xFF) == 0x00)			encoding = "UTF-32LE";
		else																encoding = "EUC-KR";
		return encoding;
	}

	/**
	 * Returns true whenever starting "su" does not throw IOException, meaning some su executable
	 * could be launched.
	 */
	public static boolean isRooted() { 
		boolean isRooted = false;

		try {
			Process process = Runtime.getRuntime().exec("su");
			process.destroy();
			isRooted = true;

		} catch (IOException e) {
			isRooted = false;
		}

		return  isRooted; 
	}

	private static File[] createFiles(final String[] paths) {
		int arrayLength = paths.length;
		File[] files = new File[arrayLength];
		for (int i = 0 ; i < arrayLength; i++)
			files[i] = new File(paths[i]);
		return files;

	}

	/**
	 * Null entries are skipped. Only an existing regular file counts as a match, and the first one
	 * found ends the search.
	 */
	private static boolean checkRootingFiles(final File... files) {
		for (File file : files) {
			if (file == null) continue;
			if (file.exists() && file.isFile()) return true;
		}
		return false;
	}

	public static boolean isRootingFile() {
		return checkRootingFiles(createFiles(new String []{ 
				"/system/bin/su", 
				"/system/xbin/su",
				"/system/app/SuperUser.apk",
				"/data/data/com.noshufou.android.su"
		}));
	}

	/**
	 * Returns false for a blank name or null context. The first running process whose name
	 * contains str decides the result: true only if it is visible or perceptible.
	 */
	public static boolean isRunningProcess(final Context context, final String str) {
		if (StringUtil.isBlank(str) || context == null) 
			return false;
		ActivityManager activityManager =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appList = activityManager != null ? 
				activityManager.getRunningAppProcesses() : null;

				for (RunningAppProcessInfo appInfo : appList) {
					if (StringUtil.contains(appInfo.processName, str)) {
						// 230: perceptible
						return appInfo.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE
								|| appInfo.importance == 230;
					}
				}
				return false;
	}

	/**
	 * Queries the given content URI and returns the media DATA column of the first row. It returns
	 * null when the resolver gives no cursor.
	 */
	public static String pathToUri(Context context, String contentUri) {
		Cursor cursor = context.getContentResolver().query(Uri.parse(contentUri), null, null, null, null);
		String mediaPath = null;
		if(cursor != null) {
			int index = -1;
			if (cursor.moveToNext()) {
				index = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
				if (index >= 0)
					mediaPath = cursor.getString(index);
			}
			cursor.close();
		}
		return mediaPath;
	}

	/**
	 * All toaster overloads share mToast, cancelling any toast still showing before showing the
	 * new one. A null context does nothing.
	 */
	public static void toaster(Context context, int res, int length) {
		if(context != null) {
			if (mToast != null) { mToast.cancel(); mToast = null; }
			mToast = Toast.makeText(context, res, length);
			mToast.show();
		}
	}

	public static void toaster(Context context, String msg, int length) {
		if(context != null) {
			if (mToast != null) { mToast.cancel(); mToast = null; }
			mToast = Toast.makeText(context, msg, length);
			mToast.show();
		}
	}
	
	public static void toaster(Context context, int res) {
		toaster(context, res, Toast.LENGTH_SHORT);
	}

	/**
	 * Uses the short duration and ignores a null message as well as a null context.
	 */
	public static void toaster(Context context, String msg) {
		if(context != null && msg != null) {
			if (mToast != null) { mToast.cancel(); mToast = null; }
			mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	/**
	 * Removes one trailing slash but keeps the root: "/a/" becomes "/a", "/" stays "/", and "/a//"
	 * becomes "/a/".
	 */
	public static String stripTrailingSlash(String path) {
		return path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
	}

	/**
	 * Reads the asset as UTF-8 and rejoins lines with '\n', with no newline at the end, so "\r\n"
	 * endings become '\n'. Any IOException, such as a missing asset, returns defaultString.
	 */
	public static String readAsset(String assetName, String defaultString) {
		InputStream in = null;
		try {
			in = IMGApplication.getAppResources().getAssets().open(assetName);
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF8"));
			StringBuilder buf = new StringBuilder();
			String str = br.readLine();
			if (str != null) {
				buf.append(str);
				for(str = br.readLine(); str != null; str = br.readLine()) {
					buf.append('\n');
					buf.append(str);
				}
			}
			return buf.toString();
		} catch(IOException e) {
			return defaultString;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch(IOException e) {
				}
			}
		}
	}

	/**
	 * The -d option makes logcat dump the current buffer and exit, so the copy loop ends on end of
	 * stream. The target file is overwritten, and IOExceptions propagate to the caller.
	 */
	public static void writeLogcat(String filePath) throws IOException {

		String[] cmd = {"logcat", "-v", "time", "-d"};

		Process process = Runtime.getRuntime().exec(cmd);
		OutputStreamWriter writer = null;
		try {
			InputStreamReader reader = new InputStreamReader (process.getInputStream());
			writer = new OutputStreamWriter(new FileOutputStream(filePath));
			BufferedReader bfReader = new BufferedReader(reader);
			BufferedWriter bfWriter = new BufferedWriter(writer);

			String line;

			while((line = bfReader.readLine()) != null) {
				bfWriter.write(line);
				bfWriter.newLine();
			}
			bfWriter.close();
			writer.close();
			bfReader.close();
			reader.close();
		} finally {
			process.destroy();
			if (writer != null)
				writer.close();
		}
	}

	/**
	 * newWidth is in dp and is scaled by display density, and the height keeps the aspect ratio.
	 * At density 2, newWidth 100 on a 400×300 bitmap gives 200×150. A null bitmap is returned
	 * unchanged.
	 */
	public static Bitmap scaleDownBitmap (Context context, Bitmap bitmap, int newWidth) {
		if (bitmap != null) {
			final float densityMultiplier = context.getResources().getDisplayMetrics().density;        
			int w = (int) (newWidth * densityMultiplier);
			int h = (int) (bitmap.getHeight() * w / ((double) bitmap.getWidth()));
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		}
		return bitmap;
	}


	/**
	 * Walks inward from both ends of the centre column, then of the centre row, while both
	 * opposite pixels are one of the two checked colour values. The last index where both matched
	 * becomes the offset cropped equally from each side.
	 */
	public static Bitmap cropBorders(Bitmap bmp, int bmpWidth, int bmpHeight) {
		int startWidth = 0;
		int startHeight = 0;
		for(int i = 0; i < bmpHeight / 2; i++) {
			int color = bmp.getPixel(bmpWidth / 2, i);
			int color2 = bmp.getPixel(bmpWidth / 2, bmpHeight - i - 1);
			if (color == 0 || color == -16777216) {
				if (color2 == 0 || color2 == -16777216) {
					startHeight = i;
				} else {
					break;
				}
			} else {
				break;
			}
		}
		for (int i = 0; i < bmpWidth / 2; i++) {

			int color = bmp.getPixel(i, bmpHeight / 2);
			int color2 = bmp.getPixel(bmpWidth - i - 1, bmpHeight / 2);
			if (color == 0 || color == -16777216) {
				if (color2 == 0 || color2 == -16777216) {
					startWidth = i;
				} else {
					break;
				}
			} else {
				break;
			}

		}

		// Crops only when both offsets stay more than 10 pixels short of the centre. Otherwise the
		// input bitmap is returned as is.
		if(startWidth < bmpWidth / 2 - 10 && startHeight < bmpHeight / 2 - 10) {
			bmp = Bitmap.createBitmap(bmp, startWidth, startHeight, bmpWidth - (startWidth * 2), bmpHeight - (startHeight * 2));
		}
		return bmp;
	}


	/**
	 * Divides by the default display's density and rounds: 75 px at density 2.0 is 37.5, which
	 * becomes 38 dp.
	 */
	public static int convertPxToDp(Context mContext, int pxValue) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;
		int result = Math.round(pxValue / density);
		return result;
	}

	/**
	 * Uses the application's resources, so no Context is needed, and rounds to the nearest pixel.
	 */
	public static int convertDpToPx(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, IMGApplication.getAppResources().getDisplayMetrics()));
	}

	/**
	 * Only a read-write mount counts. Read-only or absent storage gives false.
	 */
	public static boolean hasExternalStorage() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Computed once when the class loads: true from Ice Cream Sandwich on, unless Build.MODEL is
	 * one of the listed models.
	 */
	private static final boolean hasNavBar;
	static {
		HashSet<String> set = new HashSet<String>();
		set.add("HTC One V");
		set.add("HTC One S");
		set.add("HTC One X");
		set.add("HTC One XL");
		hasNavBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& !set.contains(Build.MODEL);
	}

	public static boolean hasNavBar() { return  hasNavBar; }
	
	/**
	 * Prefix match against any entry, so an entry also matches every path beneath it.
	 */
	private static boolean startsWith(final String[] strArray, final String str) {
		for (String tmpStr : strArray) {
			if (str.startsWith(tmpStr)) return true;
		}
		return false;
	}
	
	/**
	 * Starts with the primary external storage path, then adds mount points from /proc/mounts that
	 * pass the filters below. Returns null if /proc/mounts cannot be read.
	 */
	private static String[] getStorageDirectories() {
		ArrayList<String> results = new ArrayList<String>();
		results.add(Environment.getExternalStorageDirectory().getPath());
		final List<String> mustIncludePrefix = Arrays.asList(new String[] {
				"vfat", "exfat", "sdcardfs", "fuse"
		});
		String[] wantedMountLines = {
				"/mnt", "/Removable"
		};
		String[] illegalFilenames= {
				"/mnt/secure",
				"/mnt/shell",
				"/mnt/asec",
				"/mnt/obb",
				"/mnt/media_rw/extSdCard",
				"/mnt/media_rw/sdcard",
				"/storage/emulated"
		};
		final List<String> mediaTypes = Arrays.asList(new String[] {
				"tmpfs"
		});
		String[] allowedDev = {
				"/dev/block/vold",
				"/dev/fuse",
				"/mnt/media_rw/extSdCard"
		};
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/mounts"));
			String strParse;
			while ((strParse = reader.readLine()) != null) {
				// Each /proc/mounts line gives device, mount point and filesystem type as its
				// first three space-separated fields.
				StringTokenizer token2 = new StringTokenizer(strParse, " ");
				String strDevice = token2.nextToken();
				String strPath = token2.nextToken();
				String mediaType = token2.nextToken();
				// Rejects already listed paths, tmpfs mounts, excluded path prefixes and devices
				// outside the allowed prefixes, in that order.
				if (results.contains(strPath))
					continue;
				if (mediaTypes.contains(mediaType))
					continue;
				if (startsWith(illegalFilenames, strPath))
					continue;
				if (!startsWith(allowedDev, strDevice))
					continue;
				// A mount that survives the filters is kept if its filesystem type is listed or
				// its path starts with /mnt or /Removable.
				if (mustIncludePrefix.contains(mediaType) || startsWith(wantedMountLines, strPath)) {
					results.add(strPath);
				}
				
			}

			String[] stringResults = new String[results.size()];
			for(int i = 0; i < results.size(); i++)
				stringResults[i] = results.get(i);

			return stringResults;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Custom paths are stored as one colon-joined string under "custom_paths". An empty or missing
	 * value gives an empty array, and a path containing ':' would come back split in two.
	 */
	public static String[] getCustomDirectories(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String customPath = prefs.getString("custom_paths", "");
		if (customPath.equals(""))
			return new String[0];
		else {
			String[] customPathArray = customPath.split(":");
			return customPathArray;
		}
	}
	
	/**
	 * Storage directories come first, then custom ones. No duplicates are removed between the two
	 * lists.
	 */
	public static String[] getMediaDirectories(Context context) {
		ArrayList<String> results = new ArrayList<String>();
		String[] storage = getStorageDirectories();
		results.addAll(Arrays.asList(storage));
		String[] custom = getCustomDirectories(context);
		results.addAll(Arrays.asList(custom));
		return results.toArray(new String[results.size()]);
	}
	
	/**
	 * Appends without checking for duplicates and stores the colon-joined list again: stored "/a"
	 * plus "/b" becomes "/a:/b". apply() writes in the background.
	 */
	public static void addCustomDirectory(Context context, String path) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String[] dirs = getCustomDirectories(context);
		ArrayList<String> pathArray = new ArrayList<String>(Arrays.asList(dirs));
		pathArray.add(path);
		String newPathString = "";
		newPathString += pathArray.remove(0);
		for (String str : pathArray) {
			newPathString += ":" + str;
		}
		SharedPreferences.Editor e = prefs.edit();
		e.putString("custom_paths", newPathString);
		e.apply();

	}
	
	/**
	 * The quick substring test returns early when path cannot be present. Otherwise only the first
	 * exact entry is removed, so "/a" against a stored "/ab" rewrites the list unchanged.
	 */
	public static void removeCustomDirectory(Context context, String path) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (!prefs.getString("custom_paths", "").contains(path))
			return;
		ArrayList<String> pathArray = 
				new ArrayList<String>(Arrays.asList(prefs.getString("custom_paths", "").split(":")));
		pathArray.remove(path);
		String newPathString = "";
		if (pathArray.size() > 0) {
			newPathString += pathArray.remove(0);
			for (String str : pathArray) {
				newPathString += ":" + str;
			}
		}
		SharedPreferences.Editor e = prefs.edit();
		e.putString("custom_paths", newPathString);
		e.apply();
	}
	
	/**
	 * Locale.US keeps '.' as the decimal point, so 1.25f prints as "1.3" or "1.2" per HALF_UP
	 * rounding of its binary value.
	 */
	public static String formatRateString(float rate) { return String.format(Locale.US, "%.1f", rate); }

	/**
	 * Converts from time duration in milliseconds to a time string
	 *
	 * @param millis duration in milliseconds.
	 * @return formatted string h:mm:ss
	 */
	public static String millisToString(long millis) {return millisToString(millis, false); }

	/**
	 * A simpler conversion from milliseconds to a time text
	 * @param millis duration in milliseconds
	 * @return formatted text in hours and minutes, minutes, or seconds
	 */
	public static String millisToText(long millis) {
		return millisToString(millis, true);
	}

	/**
	 * Splits the absolute value into seconds, minutes and hours and puts "-" in front for
	 * negatives. In plain mode 3725000 ms gives "1:02:05". Text mode picks the largest non-zero
	 * unit with its suffix characters and drops the smaller ones, so 90000 ms shows only its one
	 * minute.
	 */
	private static String millisToString(long millis, boolean text) {
		boolean negative = millis < 0;
		millis = Math.abs(millis);

		millis /= 1000;
		int sec = (int) (millis % 60);
		millis /= 60;
		int min = (int) (millis % 60);
		millis /= 60;
		int hours = (int) millis;

		String time;
		DecimalFormat format = (DecimalFormat)
				NumberFormat.getInstance(Locale.US);
		format.applyPattern("00");
		if (text) {
			// After the divisions millis holds the whole hours, so this branch means at least one
			// hour.
			if(millis > 0) {
				time = (negative ? "-" : "") + hours + "\uc2dc" + format.format(min) + "\ubd84";
			}else if(min > 0){
				time = (negative ? "-" : "") + min + "\ubd84";
			}else {
				time = (negative ? "-" : "") + sec + "\ucd08";
			}
		} else {
			time = (negative ? "-" : "") + hours + ":" + format.format(min)
				+ ":" + format.format(sec);
		}
		return time;
	}

	/**
	 * Like plain millisToString, but the hour part appears only when non-zero: 65000 ms gives
	 * "01:05" and 3725000 ms gives "1:02:05".
	 */
	public static String millisToStringWithoutHour(long millis) {
		boolean negative = millis < 0;
		millis = Math.abs(millis);

		millis /= 1000;
		int sec = (int) (millis % 60);
		millis /= 60;
		int min = (int) (millis % 60);
		millis /= 60;
		int hours = (int) millis;

		String time;
		DecimalFormat format = (DecimalFormat)
				NumberFormat.getInstance(Locale.US);
		format.applyPattern("00");
		if(hours != 0) {
			time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
		}else {
			time = (negative ? "-" : "") + format.format(min) + ":" + format.format(sec);
		}
		return time;
	}
	
	/**
	 * Returns the platform ANDROID_ID setting as stored.
	 */
	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Returns a UUID stored in a private preference file, creating it on first use. It is derived
	 * as a name-based UUID from ANDROID_ID unless that equals the listed constant. Otherwise it
	 * comes from the telephony device id, or is random when that is null.
	 */
	public static String getDeviceUUID(Context context) {
		UUID uuid = null;
		final String PREF_DEVICE_ID = "device_id";
		final SharedPreferences prefs = 
				context.getSharedPreferences(PREF_DEVICE_ID + ".xml", Context.MODE_PRIVATE);
		final String id = prefs.getString(PREF_DEVICE_ID, null);
		if (id != null) {
			uuid = UUID.fromString(id);
		} else {

			final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				if (!"9774d56d682e549c".equals(androidId)) {
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				} else {
					TelephonyManager tm = 
							(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					final String deviceId = tm.getDeviceId();
					uuid = (deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID());
				}
				
				// Storing the result keeps later calls stable, since they read the saved value
				// rather than deriving it again.
				prefs.edit().putString(PREF_DEVICE_ID, uuid.toString()).apply();
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		return uuid.toString();
	}
	
	public static String getModelName() {
		return Build.MODEL;
	}
	
	public static int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * A blank name returns defaultString untouched. Otherwise the MD5 digest is printed as a
	 * positive decimal integer and cut to its first 12 digits. If MD5 is unavailable,
	 * defaultString itself is cut to 12 characters.
	 */
	public static String getAdminCode(String name, String defaultString) {
		if (StringUtil.isBlank(name))
			return defaultString;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(name.getBytes());
			String MD5 = new BigInteger(1, md.digest()).toString(10);
			defaultString = MD5;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		if (defaultString.length() > 12)
			defaultString = defaultString.substring(0, 12);
		return defaultString;
		
	}
	
	/**
	 * Returns the application label, or "" if this package cannot be found. The variable name
	 * appVersion is only a local name.
	 */
	public static String getAppName(Context context) {
		String appVersion = "";
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo
					.loadLabel(context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appVersion;
	}
	
	public static String getAppVersionName(Context context) {
		String appVersion = "";
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appVersion;
	}
	
	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getAppVersionCode(Context context) {
		int appVersion = 0;
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}
	
	/**
	 * True when the model name is non-blank and differs, ignoring case, from "virtualbox". A blank
	 * model gives false.
	 */
	public static boolean checkVirtual() {
	    String model = Build.MODEL;
	    return StringUtil.isNotBlank(model) 
	    		&& !StringUtil.equals(StringUtil.lowerCase(model), "virtualbox");
	}
	
	/**
	 * Element 1 of a fresh stack trace is the caller. Its simple class name, method name and
	 * source line are joined with colons before the message and logged at debug level under the
	 * "zone.player" tag.
	 */
	public static void log(final String str) {
		StackTraceElement[] stackTraceElement = new Throwable().getStackTrace();
		StackTraceElement stackElement = stackTraceElement[1];
		StringBuilder builder = new StringBuilder();
		String className = stackElement.getClassName();		
		int index = className.lastIndexOf(".");
		builder.append(index != -1 ? className.substring(index+1) : className)
		.append(".").append(stackElement.getMethodName()).append("()")
		.append(":").append(stackElement.getLineNumber())
		.append(":").append(str);
		Log.d("zone.player", builder.toString());
	}

	/**
	 * Snapshot of what hasCompatibleCPU found. bogoMIPS and frequency are -1 when unknown,
	 * frequency is in MHz, processors is at least 1, and hasX86 is true when the device reported
	 * an x86 ABI or the clflush marker.
	 */
	public static class MachineSpecs {
		public boolean hasArmV6;
		public boolean hasArmV7;
		public boolean hasFpu;
		public boolean hasMips;
		public boolean hasNeon;
		public boolean hasX86;
		public float bogoMIPS;
		public int processors;
		public float frequency;
	}
}
