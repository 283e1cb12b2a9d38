/*
 * Callbacks for a photo upload: start, success with a Bitmap, and failure.
 */
package app.draleto.server.inface;

import android.graphics.Bitmap;

public interface UploadPhotoInterface {

	void uploadSuccess(Bitmap b);

	void uploadFail();

	void startUpload();
}
