/*
 * Loads the chat.4 native library once per process. It tries in turn the copy the system
 * installed, a copy extracted earlier into the app's files directory, a fresh extraction from the
 * APK for the device's ABI, and finally System.loadLibrary again. The loaded flag records success,
 * so later calls return at once, while a failed run leaves it false and the next call starts over.
 * Errors at each step are swallowed so the next step runs.
 */
package in.co.peltato;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibLoader
{
    /**
     * Written only after System.load or System.loadLibrary returns without error.
     */
    private static volatile boolean loaded = false;

    public static synchronized void load(Context context)
    {
        if(!loaded)
        {
            try
            {
                String abi;
                // Only four ABI names are recognised and any other falls back to armeabi. For
                // example, a device reporting arm64-v8a extracts lib/armeabi/libchat.4.so.
                try
                {
                    if(Build.CPU_ABI.equalsIgnoreCase("armeabi-v7a"))
                    {
                        abi = "armeabi-v7a";
                    } else
                    if(Build.CPU_ABI.equalsIgnoreCase("armeabi"))
                        abi = "armeabi";
                    else
                    if(Build.CPU_ABI.equalsIgnoreCase("x86"))
                        abi = "x86";
                    else
                    if(Build.CPU_ABI.equalsIgnoreCase("mips"))
                        abi = "mips";
                    else
                        abi = "armeabi";
                }
                catch(Exception exception)
                {
                    exception.getMessage();
                    abi = "armeabi";
                }
                // An os.arch containing 686, such as i686, overrides the Build value with x86.
                String osArch = System.getProperty("os.arch");
                if(osArch != null && osArch.contains("686"))
                    abi = "x86";
                File nativeLibDir = findNativeLibDir(context);
                // Step one is the library the installer unpacked. The file check avoids a failing
                // loadLibrary when that file is absent.
                if(nativeLibDir != null && new File(nativeLibDir, "libchat.4.so").exists())
                {
                    try
                    {
                        System.loadLibrary("chat.4");
                        loaded = true;
                        return;
                    }
                    catch(Error error)
                    {
                        error.getMessage();
                    }
                }
                // Step two is a copy extracted earlier under files/lib with the loc suffix. A copy
                // that fails to load is deleted before extraction.
                File localLibDir = new File(context.getFilesDir(), "lib");
                localLibDir.mkdirs();
                File localLib = new File(localLibDir, "libchat.4loc.so");
                if(localLib.exists())
                    try
                    {
                        System.load(localLib.getAbsolutePath());
                        loaded = true;
                        return;
                    }
                    catch(Error error1)
                    {
                        error1.getMessage();
                        localLib.delete();
                    }
                // Step three. A false result means the APK entry was missing or could not be
                // written, so control falls to the final loadLibrary.
                if(extractAndLoad(context, localLibDir, localLib, abi))
                    return;
            }
            catch(Throwable throwable)
            {
                // Any other throwable, such as a null context reaching getFilesDir, also ends in
                // the final attempt below.
                throwable.printStackTrace();
            }
            // Last resort. If it fails, loaded stays false and the next load call retries every
            // step.
            try
            {
                System.loadLibrary("chat.4");
                loaded = true;
            }
            catch(Error error2)
            {
                error2.getMessage();
                return;
            }
        }
    }

    /**
     * Extracts the given ABI's library from the APK into file2 inside directory file, then loads
     * it.
     */
    private static boolean extractAndLoad(Context context, File file, File file2, String s)
    {
        InputStream inputstream = null;
        ZipFile zipfile = null;
        try
        {
            // Empties the target directory first, removing any earlier extracted copy. If the
            // directory cannot be listed, the resulting exception is ignored.
            File files[] = file.listFiles();
	        for(int k = 0; k < files.length; k++)
	        {
	            files[k].delete();
	        }
        }
        catch(Exception exception1)
        {
            exception1.getMessage();
        }
        try
        {
            zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
            ZipEntry zipentry = zipfile.getEntry((new StringBuilder()).append("lib/").append(s).append("/libchat.4.so").toString());
            if(zipentry == null)
            {
                throw new Exception((new StringBuilder()).append("Unable to find file in apk:lib/").append(s).append("/chat.4").toString());
            }
            inputstream = zipfile.getInputStream(zipentry);
            OutputStream fileoutputstream = new FileOutputStream(file2);
            byte buffer[] = new byte[4096];
            int i;
            // Copies in 4096-byte chunks until read reports the end of the stream, yielding the
            // thread between chunks.
            do
            {
                i = inputstream.read(buffer);
                if(i <= 0)
                    break;
                Thread.yield();
                fileoutputstream.write(buffer, 0, i);
            } while(true);
            fileoutputstream.close();
            // The owner/all-users permission setters exist from API level 9. The library is made
            // readable and executable by all and writable by the owner.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
            {
                file2.setReadable(true, false);
                file2.setExecutable(true, false);
                file2.setWritable(true);
            }
            try
            {
                System.load(file2.getAbsolutePath());
                loaded = true;
            }
            catch(Error error)
            {
                error.getMessage();
            }
            // the extracted library counts as handled even if loading it failed
            return true;
        }
        catch(Exception exception)
        {
            exception.getMessage();
            return false;
        }
        finally
        {
            // Closes the APK entry stream and the zip on every path.
            if(inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch(Exception exception5)
                {
                    exception5.getMessage();
                }
            if(zipfile != null)
                try
                {
                    zipfile.close();
                }
                catch(Exception exception6)
                {
                    exception6.getMessage();
                }
        }
    }

    private static File findNativeLibDir(Context context)
    {
        File libDir = null;
        if(context != null)
			try {
				// nativeLibraryDir is read by reflection; if that throws, the dataDir/lib path
				// below is used instead.
				libDir = new File(
						(String) android.content.pm.ApplicationInfo.class
								.getField("nativeLibraryDir").get(
										context.getApplicationInfo()));
			} catch (Throwable e) {
				e.printStackTrace();
			}

        if(libDir == null)
        {
            // With a null context the parent is null and the path is the relative lib.
            libDir = new File(context != null ? context.getApplicationInfo().dataDir : null, "lib");
        }
        // Returns null unless the chosen path is an existing directory.
        if(libDir == null || !libDir.isDirectory())
            libDir = null;
        return libDir;
    }

}
