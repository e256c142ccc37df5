package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;

/**
 * Non-cancellable dialog asking the user to grant a permission. One click listener sends the open
 * button to PermissionListener.openPermission and leaves the dialog shown. The close icon or
 * cancel text calls close and then dismisses. With no listener set, every click is ignored,
 * including close.
 */
public class RequestPermissionDialog extends BaseDialog {
    private TextView contentView;
    private PermissionListener listener;
    //是否显示关闭按钮
    private boolean showClose = true;
    /**
     * Found in the constructor; the layout must contain ll_phone_permission or
     * setPhonePermissionVisible throws.
     */
    private View phonePermissionLayout;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (listener == null) {
                return;
            }
            if (view.getId() == R.id.tv_open_start) {
                listener.openPermission();
            } else if (view.getId() == R.id.iv_close || view.getId() == R.id.tv_cancel) {
                listener.close();
                dismiss();
            }
        }
    };

    public void setPhonePermissionVisible(boolean visible) {
        if (visible) {
            phonePermissionLayout.setVisibility(View.VISIBLE);
        } else {
            phonePermissionLayout.setVisibility(View.GONE);
        }
    }

    public RequestPermissionDialog(Context context, int themsId, boolean showClose) {
        super(context, themsId);
        setContentView(R.layout.dialog_request_permission);
        this.showClose = showClose;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_open_start).setSelected(true);

        contentView = (TextView) findViewById(R.id.tv_content);
        phonePermissionLayout = findViewById(R.id.ll_phone_permission);

        findViewById(R.id.tv_open_start).setBackgroundResource(R.drawable.shape_main_color_bg);
        findViewById(R.id.tv_open_start).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    public RequestPermissionDialog(Context context) {
        // Defaults to showClose true with the base_dialog style.
        this(context, R.style.base_dialog, true);
    }

    public RequestPermissionDialog(Context context, boolean showClose) {
        this(context, R.style.base_dialog, showClose);
    }

    public void hideCloseViews() {
        // Cancel is removed from the layout, while the close icon stays INVISIBLE and keeps its
        // space.
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public interface PermissionListener {
        public void openPermission();

        public void close();
    }
}
