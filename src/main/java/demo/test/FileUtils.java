/*
 * Saves an error text to a file in the app's external cache directory, named by a fixed prefix
 * plus the current month and day and starting with the time of day.
 */
package demo.test;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    public static void saveFile(Context context , String error){
        Date date = new Date();
        SimpleDateFormat format=new SimpleDateFormat("MM-dd");
        String fileName = "xmpp error";
        // The date is appended without a separator, e.g. "03-15" right after the prefix.
        fileName += format.format(date);
        File file=new File(context.getExternalCacheDir(), fileName);
        SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm:ss");
        FileWriter writer = null;
        try {
            // Opening without the append flag truncates the file, so each call replaces whatever
            // an earlier call that day wrote.
            writer = new FileWriter(file);
            writer.write(timeFormat.format(date));
            writer.write(error);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // The writer is null when opening failed, and then there is nothing to close.
            if(writer != null){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
