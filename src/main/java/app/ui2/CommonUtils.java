/*
 * Static helpers for a Java ME interface: string cutting and splitting, number rounding and size
 * text, date text, two image scalers, font creation, cached battery and clock reads, URL encoding
 * with redirect following, charset and word-character tests. The methods are independent except
 * for a few internal calls: formatSize calls roundDecimals, which calls replaceAll;
 * openFollowingRedirects calls urlEncode; and scaleSmooth falls back to scaleFast. The only shared
 * state is two one-minute caches, one for the battery level and one for the current date.
 */
package app.ui2;

import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.Foliant;

public final class CommonUtils {
	/**
	 * Splits |num| into parts taken from a fixed doubling sequence and gives every part num's
	 * sign; the last part is trimmed so the parts sum to num. For example, 10 gives {1,1,1,2,4,1}
	 * and -3 gives {-1,-1,-1}.
	 */
	public static int[] splitValue(int num){
		int sign=num/Math.abs(num);
		num=Math.abs(num);
		int[] steps={1,1,1,2,4,8,16,32,64,128,256,512,1024,2048,100000};
		int pos=0;
		int cur=0;
		// Takes steps while the running sum stays below num. For 10 the loop stops at pos 5 with
		// cur 9, because 9+8 is not below 10.
		while (pos<steps.length && cur+steps[pos]<num){
			cur += steps[pos];
			pos++;
		}
		if (pos>0){
			int[] res=new int[pos+1];
			System.arraycopy(steps, 0, res, 0, pos+1);
			// Cuts the last step down to what is still missing: for 10, the 8 becomes 8-(9+8-10) =
			// 1.
			res[pos]-=cur+steps[pos]-num;
			for (int i=0;i<res.length;i++) res[i]*=sign;
			return res;
		}else{
			return new int[]{sign};
		}
	}
	/**
	 * Text narrower than maxWidth is returned as is. Otherwise the method keeps the longest prefix
	 * for which prefix + next char + "..." still fits, and appends "..." to it.
	 */
	public static String truncateToWidth(String text, Font asciiFont, int maxWidth){
		if (asciiFont.stringWidth(text) < maxWidth) return text;
		StringBuffer sb=new StringBuffer();
		for (int i=0;i<text.length();i++){
			String s=sb.toString()+text.charAt(i)+"...";
			if (asciiFont.stringWidth(s)>maxWidth) return sb.toString()+"...";
			sb.append(s.charAt(i));
		}
		return sb.toString();
	}
	/**
	 * Trims s first and drops empty pieces, so "a,,b" split on "," gives {"a","b"}. An empty or
	 * blank s gives a zero-length array.
	 */
	public static String[] splitString(String s, String substr){
		s=s.trim();
		int l=0;
		Vector v=new Vector();
		l=s.indexOf(substr);
		while(l>=0){
			String v2=s.substring(0, l);
			if (v2.length()>0) v.addElement(v2);
			s=s.substring(l+substr.length());
			l=s.indexOf(substr);
		}
		if (s.length()>0) v.addElement(s);
		String[] res=new String[v.size()];
		if (v.size()>0){
			for (int i=0;i<v.size();i++) res[i]=(String)v.elementAt(i);
		}
		return res;
	}
	/**
	 * Cuts the decimal text after the given number of digits and does not round up, so 3.14159
	 * with 2 gives 3.14. Zero is returned at once.
	 */
	public static double roundDecimals(double initial, int decimals) {
		if (initial == 0) {
			return initial;
		}
		String val = Double.toString(initial);
		int exp = val.indexOf("E-");
		if (exp > 0) {
			// a value below 0.001 comes in exponent form (5.676E-5): written out (0.00005676) it is
			// cut like any other
			StringBuffer plain = new StringBuffer(initial < 0 ? "-0." : "0.");
			for (int i = Integer.parseInt(val.substring(exp + 2)); i > 1; i--)
				plain.append('0');
			val = plain.append(replaceAll(val.substring(initial < 0 ? 1 : 0, exp), ".", "")).toString();
		}
		if (val.indexOf(".") > 0) {
			String x = val.substring(val.indexOf(".") + 1);
			int t = val.indexOf(".") + 1;
			// Keeps the smaller of `decimals` and the number of digits actually present after the
			// point.
			if (t + decimals < t + x.length())
				t += decimals;
			else
				t += x.length();
			return Double.parseDouble(val.substring(0, val.indexOf("."))
					+ "." + val.substring(val.indexOf(".") + 1, t));
		} else {
			return initial;
		}
	}

	/**
	 * Up to 1024 the exact byte count is shown, as in "1024 B". Above that the value is divided
	 * into KB, MB or GB with one cut decimal, so 1536 gives "1.5KB".
	 */
	public static String formatSize(long sizeVal) {
		float size = sizeVal;
		if (size < 0) {
			size = 0;
		}
		if (size <= 1024) {
			return sizeVal + " B";
		} else if (size > 1024 && size <= 1024 * 1024) {
			size /= 1024;
			return roundDecimals(size, 1) + "KB";
		} else if (size > 1024 * 1024 && size <= 1024 * 1024 * 1024) {
			size /= 1024 * 1024;
			return roundDecimals(size, 1) + "MB";
		} else {
			size /= 1024 * 1024 * 1024;
			return roundDecimals(size, 1) + "GB";
		}
	}

	/**
	 * Needs a dot after the first character, so ".profile" gives "". The text after the last dot
	 * is upper-cased, so "a.b.txt" gives "TXT".
	 */
	public static String getFileExtension(String fileName) {
		String ext = "";
		if (fileName.indexOf(".") > 0) {
			ext = fileName.substring(fileName.lastIndexOf('.') + 1)
					.toUpperCase();
		}
		return ext;
	}
	public static boolean isAboveThreshold(){
		// True when the shorter screen side exceeds 190 pixels.
		return Math.min(Screen.width, Screen.height)>190;
	}
	/**
	 * Builds "MM/DD/YYYY HH:MM:SS" with zero-padding. Calendar months start at 0, hence the +1.
	 */
	public static String formatDateTime(Date date){
		Calendar c=Calendar.getInstance();
		c.setTime(date);
		int y=c.get(Calendar.YEAR);
		int m=c.get(Calendar.MONTH)+1;
		int d=c.get(Calendar.DAY_OF_MONTH);
		int hh=c.get(Calendar.HOUR_OF_DAY);
		int mm=c.get(Calendar.MINUTE);
		int ss=c.get(Calendar.SECOND);
		return new String(
		(m>9?(""+m):"0"+m)
		+"/"+
		(d>9?(""+d):"0"+d)
		+"/"+
		y+" "+
		(hh>9?(""+hh):"0"+hh)
		+":"+
		(mm>9?(""+mm):"0"+mm)
		+":"+
		(ss>9?(""+ss):"0"+ss));
	}
	/**
	 * Area-averaging scaler. A first pass resamples each row into tmp, and a second pass resamples
	 * each column of tmp into dst. Without pointer events it uses the faster nearest-neighbour
	 * scaleFast instead.
	 */
	public static Image scaleSmooth(Image img, int dw, int dh){
		if (!Foliant.mainCanvas.hasPointerEvents()) return CommonUtils.scaleFast(img, dw, dh);
		int dstW=dw;
		int dstH=dh;
		int srcW = img.getWidth();
		int srcH = img.getHeight();
		int[] src = new int[srcW * srcH];
		img.getRGB(src, 0, srcW, 0, 0, srcW, srcH);
		// intermediate image: scaled horizontally, still of source height
		int[] tmp = new int[dstW * srcH];
		int[] dst = new int[dstW * dstH];

		// ya, yb, yc, yd hold alpha, red, green and blue of the last read pixel
		if (dstW < srcW) {
			// Each output pixel spans srcW units and each source pixel spans dstW units, and sums
			// are divided by srcW. For srcW=3 and dstW=2 the outputs are (2*p0+p1)/3 and
			// (p1+2*p2)/3.
			for (int y = 0; y < srcH; y++) {
				int xy = y * srcW;
				int str = y * dstW;
				int NLeft = 0;
				int ya = 0, yb = 0, yc = 0, yd = 0;
				for (int x = 0; x < dstW; x++) {
					int OLeft = srcW;
					int a = 0, r = 0, g = 0, b = 0;
					if (NLeft != 0) {
						r = yb * NLeft;
						g = yc * NLeft;
						b = yd * NLeft;
						a = ya * NLeft;
						OLeft = srcW - NLeft;
					}
					// OLeft is the number of units this output pixel still needs. A source pixel
					// gives min(dstW, OLeft) units, and the part not used here is carried as NLeft
					// into the next output pixel.
					for (; OLeft > 0; OLeft -= dstW) {
						ya = src[xy] >>> 24;
						yb = (src[xy] >> 16) & 0xFF;
						yc = (src[xy] >> 8) & 0xFF;
						yd = src[xy++] & 0xFF;
						if (OLeft > dstW) {
							r += yb * dstW;
							g += yc * dstW;
							b += yd * dstW;
							a += ya * dstW;
						} else {
							r += yb * OLeft;
							g += yc * OLeft;
							b += yd * OLeft;
							a += ya * OLeft;
							NLeft = dstW - OLeft;
							tmp[str++] = ((r / srcW) << 16) | ((g / srcW) << 8)
									| (b / srcW) | ((a / srcW) << 24);
						}
					}
				}
			}
		} else {
			// When enlarging, NLeft holds the units still unused from the last source pixel. For
			// srcW=2 and dstW=3 the outputs are p0, (p0+p1)/2 and p1.
			for (int y = 0; y < srcH; y++) {
				int xy = y * srcW;
				int str = y * dstW;
				int NLeft = 0;
				int ya = 0, yb = 0, yc = 0, yd = 0;
				for (int x = 0; x < dstW; x++) {
					int a, r, g, b;
					// The remainder covers a whole output pixel, so the last pixel is repeated
					// without reading a new one.
					if (NLeft >= srcW) {
						r = yb * srcW;
						g = yc * srcW;
						b = yd * srcW;
						a = ya * srcW;
						NLeft -= srcW;
					} else {
						int pa = 0, pr = 0, pg = 0, pb = 0;
						if (NLeft != 0) {
							pr = yb * NLeft;
							pg = yc * NLeft;
							pb = yd * NLeft;
							pa = ya * NLeft;
						}
						ya = src[xy] >>> 24;
						yb = (src[xy] >> 16) & 0xFF;
						yc = (src[xy] >> 8) & 0xFF;
						yd = src[xy++] & 0xFF;
						int part = srcW - NLeft;
						r = pr + yb * part;
						g = pg + yc * part;
						b = pb + yd * part;
						a = pa + ya * part;
						NLeft = dstW - part;
					}
					tmp[str++] = ((r / srcW) << 16) | ((g / srcW) << 8)
							| (b / srcW) | ((a / srcW) << 24);
				}
			}
		}
		// in the vertical pass alpha is only summed to tell fully transparent pixels apart
		if (dstH < srcH) {
			for (int x = 0; x < dstW; x++) {
				int xy = x;
				int str = x;
				int NLeft = 0;
				int ya = 0, yb = 0, yc = 0, yd = 0;
				for (int y = 0; y < dstH; y++) {
					int OLeft = srcH;
					int a = 0, r = 0, g = 0, b = 0;
					if (NLeft != 0) {
						r = yb * NLeft;
						g = yc * NLeft;
						b = yd * NLeft;
						a = ya;
						OLeft = srcH - NLeft;
					}
					for (; OLeft > 0; OLeft -= dstH) {
						// The alpha stays in its top byte and is not shifted down, so the sum can
						// go negative; only whether it is nonzero matters.
						ya = tmp[xy] & 0xFF000000;
						yb = (tmp[xy] >> 16) & 0xFF;
						yc = (tmp[xy] >> 8) & 0xFF;
						yd = tmp[xy] & 0xFF;
						xy += dstW;
						if (OLeft > dstH) {
							r += yb * dstH;
							g += yc * dstH;
							b += yd * dstH;
							a += ya;
						} else {
							r += yb * OLeft;
							g += yc * OLeft;
							b += yd * OLeft;
							a += ya;
							NLeft = dstH - OLeft;
							// Any contributing pixel with nonzero alpha makes the result fully
							// opaque; otherwise the pixel becomes 0.
							if (a != 0) {
								dst[str] = ((r / srcH) << 16) | ((g / srcH) << 8)
										| (b / srcH) | 0xFF000000;
							} else {
								dst[str] = 0;
							}
							str += dstW;
						}
					}
				}
			}
		} else {
			for (int x = 0; x < dstW; x++) {
				int xy = x;
				int str = x;
				int NLeft = 0;
				int ya = 0, yb = 0, yc = 0, yd = 0;
				for (int y = 0; y < dstH; y++) {
					int a, r, g, b;
					if (NLeft >= srcH) {
						r = yb * srcH;
						g = yc * srcH;
						b = yd * srcH;
						a = ya;
						NLeft -= srcH;
					} else {
						int pa = 0, pr = 0, pg = 0, pb = 0;
						if (NLeft != 0) {
							pr = yb * NLeft;
							pg = yc * NLeft;
							pb = yd * NLeft;
							pa = ya;
						}
						ya = tmp[xy] & 0xFF000000;
						yb = (tmp[xy] >> 16) & 0xFF;
						yc = (tmp[xy] >> 8) & 0xFF;
						yd = tmp[xy] & 0xFF;
						xy += dstW;
						int part = srcH - NLeft;
						r = pr + yb * part;
						g = pg + yc * part;
						b = pb + yd * part;
						a = pa + ya;
						NLeft = dstH - part;
					}
					if (a != 0) {
						dst[str] = ((r / srcH) << 16) | ((g / srcH) << 8)
								| (b / srcH) | 0xFF000000;
					} else {
						dst[str] = 0;
					}
					str += dstW;
				}
			}
		}
		return Image.createRGBImage(dst, dstW, dstH, false);
	}
	/**
	 * Nearest-neighbour scaling. Returns the same image when the size is unchanged or either
	 * target side is not positive.
	 */
	static public Image scaleFast(Image image, int width, int height) {
		if (width == image.getWidth() && height == image.getHeight())
			return image;
		if (width <= 0 || height <= 0)
			return image;
		int[] src = new int[image.getWidth() * image.getHeight()];
		image.getRGB(src, 0, image.getWidth(), 0, 0,
				image.getWidth(), image.getHeight());
		int[] dst = new int[width*height];

		int scaleF = 10;
		// Step size in 10-bit fixed point. For a width of 100 scaled to 40, sx = 2.5*1024 = 2560,
		// so output column 3 reads source column 7680>>10 = 7.
		int sy = (int) ((((double) image.getHeight()) / height) * (1 << scaleF));
		int sx = (int) ((((double) image.getWidth()) / width) * (1 << scaleF));
		int y, x;
		// i is the row offset into dst; it starts at -width so that the first increment brings it
		// to 0.
		for (int j = 0, i = 0 - width; j < height; j++) {
			y = (sy * j) >> scaleF;
			i += width;
			for (int k = 0, t = 0 - sx; k < width; k++) {
				t += sx;
				x = t >> scaleF;
				dst[i + k] = src[y*image.getWidth()+x];
			}
		}
		return Image.createRGBImage(dst, width, height, false);
	}
	/**
	 * With the Nokia UI API the pixel size is passed straight through. Otherwise it is mapped to a
	 * MIDP size: 20 or less gives small, 40 or more gives large, anything else gives medium.
	 */
	public static Font createFont(int style, int size){
		if (Platform.hasNokiaUi())
			 return DirectUtils.getFont(Font.FACE_SYSTEM, style, size);
		else
			return Font.getFont(Font.FACE_SYSTEM, style,
				size <= 20 ? Font.SIZE_SMALL : (size >= 40 ? Font.SIZE_LARGE
						: Font.SIZE_MEDIUM));
	}
	/**
	 * A non-numeric val throws NumberFormatException from parseInt before any clamping.
	 */
	public static int parseClamped(String val, int min, int max){
		int ret=Integer.parseInt(val);
		if (ret<min) ret=min;
		if (ret>max) ret=max;
		return ret;
	}
	/**
	 * Copies the text between matches and inserts the replacement at each one. The loop stops once
	 * the cursor reaches the end, so replaceAll("5.676", ".", "") gives "5676".
	 */
	public static String replaceAll(String text, String search, String replace){
		int cur=0;
		StringBuffer sb=new StringBuffer();
		while (true){
			int pos=text.indexOf(search, cur);
			if (pos<0){
				sb.append(text.substring(cur, text.length()));
				break;
			}
			sb.append(text.substring(cur, pos)+replace);
			cur=pos+search.length();
			if (cur>=text.length()){
				break;
			}
		}
		return sb.toString();
	}
	private static long lastBatteryCheckTime=0;
	private static int batteryLevel;
	/**
	 * Reads the level at most once a minute; the first call always reads, because the timestamp
	 * starts at 0. When neither property exists the level is 75, and a non-numeric property throws
	 * from parseInt.
	 */
	public static int getBatteryLevel(){
		long time=System.currentTimeMillis();
		if (time-lastBatteryCheckTime>1000*60){//1 min
			lastBatteryCheckTime=time;
			String battery1=System
			.getProperty("com.nokia.mid.batterylevel");

			if (battery1 == null)
				battery1 = System.getProperty("batterylevel");
			if (battery1 != null) {
				int batt = Integer.parseInt(battery1);
				batteryLevel=batt;
			} else {
				batteryLevel=75;
			}
		}
		return batteryLevel;
	}
	private static long lastDateCheckTime=0;
	private static Date cachedDate;
	/**
	 * Creates a new Date at most once a minute, so callers share one object that can be up to a
	 * minute old.
	 */
	public static Date getCurrentDate(){
		long time=System.currentTimeMillis();
		if (time-lastDateCheckTime>1000*60){
			lastDateCheckTime=time;
			cachedDate=new Date();
		}
		return cachedDate;
	}
	/**
	 * After TextEncoder.encode, each space and each char of 128 or more becomes "%" plus its
	 * upper-case hex code, for example a space becomes "%20". All other ASCII characters,
	 * including '?' and '&', pass through unchanged.
	 */
	public static String urlEncode(String s){
		char[] arr0 = text.TextEncoder.encode(s).toCharArray();
		StringBuffer sb=new StringBuffer();
		for (int i=0;i<arr0.length;i++){
			if (arr0[i]<128 && arr0[i]!=' '){
				sb.append(arr0[i]);
			}else{
				sb.append("%"+Integer.toHexString(arr0[i]).toUpperCase());
			}
		}
		return sb.toString();
	}
	/**
	 * The backslash is used only when there is no '/'. A separator at index 0 is kept, so "/a.txt"
	 * is returned unchanged.
	 */
	static public String getFileName(String fileName){
		int mPos = fileName.lastIndexOf('/');
	   if (mPos < 0){
	       mPos = fileName.lastIndexOf('\\');
	   }
	   if (mPos > 0){
	       fileName = fileName.substring(mPos + 1);
	   }
	   return fileName;
	}
	/**
	 * The first matching substring wins, so "windows-1251" gives "win1251". An unknown type also
	 * gives "win1251".
	 */
	public static String detectCharset(String contentType) {
		String result = null;
		contentType=contentType.toLowerCase();
		if (contentType.indexOf("utf-8")>=0){
			result = "utf-8";
		}else if (contentType.indexOf("1251")>=0){
			result = "win1251";
		}else if (contentType.indexOf("iso")>=0){
			result = "iso";
		}else if (contentType.indexOf("koi")>=0){
			result = "koi8r";
		}else if (contentType.indexOf("dos")>=0){
			result = "dos";
		}else{
			result = "win1251";
		}
		return result;
	}
	/**
	 * Tries seven system properties in turn and returns the first one that is set, or null if none
	 * is.
	 */
	public final static String getImei() {
        String imei = null;
        if (imei == null) imei = System.getProperty("com.nokia.mid.imei");
        if (imei == null) imei = System.getProperty("com.siemens.IMEI");
        if (imei == null) imei = System.getProperty("com.samsung.imei");
        if (imei == null) imei = System.getProperty("com.sonyericsson.imei");
        if (imei == null) imei = System.getProperty("IMEI");
        if (imei == null) imei = System.getProperty("com.motorola.IMEI");
        if (imei == null) imei = System.getProperty("phone.imei");
		return imei;
    }
	/**
	 * Accepts ASCII letters, apostrophe and caret, Latin-1 letters except × (215) and ÷ (247), the
	 * range Ā through Ÿ, Cyrillic А to я, and Ё (1025) and ё (1105).
	 */
	public static boolean isWordChar(char ch){
		return (('a'<=ch && ch<='z') || ('A'<=ch && ch<='Z') || ch=='\''|| ch=='^'
			|| ('À'<=ch && ch<='ÿ' && ch!=215 && ch!=247) 
			|| ('Ā'<=ch && ch<='Ÿ')
			|| ('\u0410'<=ch && ch<='\u044f') || ch==1025 || ch==1105);
	}
	/**
	 * Summing this over a string gives its UTF-8 byte count; a surrogate pair adds up to 4.
	 */
	public static int utf8Length(char c) {
		if (c < 128) return 1;
		if (c < 2048) return 2;
		if (c >= 0xD800 && c <= 0xDFFF) return 2;	// each half of a 4-byte sequence
		if (c < 65536) return 3;
		return 4;
	}
	/**
	 * Follows only 302 responses and returns the connection for any other code. Each Location is
	 * passed through urlEncode again before it is opened.
	 */
	public static HttpConnection openFollowingRedirects(String url) throws IOException {
	    HttpConnection conn = (HttpConnection)Connector.open(urlEncode(url), Connector.READ);
	    int rc = conn.getResponseCode();
	    while (rc == HttpConnection.HTTP_MOVED_TEMP) {
	        String newLocation = conn.getHeaderField("Location");
	        // The previous connection is closed before the next one is opened, and any error from
	        // the close is ignored.
	        try {conn.close();} catch(Exception ex) {}
	        conn =
	            (HttpConnection)Connector.open(CommonUtils.urlEncode(newLocation),
	                                           Connector.READ);
	        rc = conn.getResponseCode();
	    }
	    return conn;
	}
}
