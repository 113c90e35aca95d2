/*
 * Opens a local file in another app through an ACTION_VIEW intent, taking the MIME type from the
 * file name's extension via getMimeType. When no specific type can be found, a dialog asks the
 * user to pick one of four broad types, and the intent is sent with that type instead.
 */
package cn.bratator.activity.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.bratator.utils.FileMimeUtils;

import java.io.File;

public class FileIntentBuilder {
	public static void viewFile(final Context context,final File fileToView){
		String mimeType = getMimeType(fileToView.getName());
		if(TextUtils.isEmpty(mimeType)||TextUtils.equals(mimeType,"*/*")){
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setTitle("选择文件类型");
			builder.setItems(new CharSequence[]
					{"文本", "音频", "视频", "图像"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					String type = "*/*";
					switch (i) {
						case 0:
							type = "text/plain";
							break;
						case 1:
							type = "audio/*";
							break;
						case 2:
							type = "video/*";
							break;
						case 3:
							type = "image/*";
							break;
					}

					Intent intent = new Intent();
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not
					// an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.fromFile(fileToView);
					intent.setDataAndType(uri, type);
					context.startActivity(intent);
				}
			});
			builder.show();
		}else{

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(fileToView);
			intent.setDataAndType(uri, mimeType);
			context.startActivity(intent);
		}
	}

	private static String getMimeType(String fileName){
		int dotPos = fileName.lastIndexOf('.');
		if (dotPos == -1)
			return "*/*";
		String ext = fileName.substring(dotPos + 1, fileName.length()).toLowerCase();
		String mime = FileMimeUtils.guessMimeTypeFromExtension(ext);
		if (mime == null)
			return "*/*";
		return mime;
	}
}
