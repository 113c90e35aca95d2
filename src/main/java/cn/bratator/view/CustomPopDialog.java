/*
 * Builds a dialog that shows one bitmap in a QR-code layout with a close area, and passes taps on
 * either to listeners set on the dialog. Builder keeps the context and image, and create()
 * inflates the layout, sets the bitmap and wires both click handlers. The handlers read the
 * dialog's listener fields at tap time, so listeners may be set before or after create(). A tap
 * with no listener set does nothing.
 */
package cn.bratator.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bratator.R;

public class CustomPopDialog extends Dialog {
    public CustomPopDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Held per dialog; setOnQrCodeClick replaces the listener of this instance only.
     */
    private QrCodeClick qrCodeClick;

    public void setOnQrCodeClick(QrCodeClick Click) {
        qrCodeClick = Click;
    }

    public interface QrCodeClick {
        void qrCodeClick(View view);
    }
    // 定义一个按钮点击的接口
    private CloseClick closeClick;

    /**
     * Replaces any earlier close listener on this dialog; passing null makes taps on the close
     * area do nothing.
     */
    public void setOnCloseClick(CloseClick Click) {
        this.closeClick = Click;
    }

    public interface CloseClick {
        void closeClick(View view);
    }

    public static class Builder {
        private Context context;
        private Bitmap image;

        public Bitmap getImage() {
            return image;
        }

        /**
         * Must be called before create(), which reads the image only once; later calls do not
         * change a dialog already built.
         */
        public void setImage(Bitmap image) {
            this.image = image;
        }

        public Builder(Context context) {
            this.context = context;
        }



        public CustomPopDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomPopDialog dialog = new CustomPopDialog(context, R.style.Dialog);
            View view = inflater.inflate(R.layout.dialog_share_qrcode, null);
            dialog.addContentView(view, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(view);

            ImageView img_qrcode = view.findViewById(R.id.img_qrcode);
            img_qrcode.setImageBitmap(getImage());
            img_qrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked per tap rather than captured at build time, so a listener set after
                    // create() still receives clicks.
                    if (dialog.qrCodeClick != null) {
                        dialog.qrCodeClick.qrCodeClick(view);
                    }
                }
            });
            LinearLayout ll_close = view.findViewById(R.id.ll_close);
            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the close area does not dismiss the dialog by itself; the listener
                    // has to call dismiss() if closing is wanted.
                    if (dialog.closeClick != null) {
                        dialog.closeClick.closeClick(view);
                    }
                }
            });
            return dialog;
        }
    }
}
