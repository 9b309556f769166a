package com.king.zxing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for ZXingLite 1.x's scanner screen (com.king.zxing; the camera is a device, so this is
 * a plain stand-in; decoding hands on to zxing core; no registry serves the 1.x API). It shows the
 * subclass's layout ({@link #getLayoutId()}) or, with none, a {@link ViewfinderView} built in code.
 * No camera opens: no preview reaches the SurfaceView and the torch button
 * ({@link #getIvTorchId()}) is hidden.
 * <p>
 * The host delivers a scan in the Intent that starts the screen:
 * <ul>
 * <li>{@value #EXTRA_SCAN_RESULT} (String): the decoded text, as a camera scan would give it;</li>
 * <li>{@value #EXTRA_SCAN_IMAGE} (String: a file path, or a content: or file: Uri): an image of the
 * code, decoded with zxing core (the helper's formats, luminance inversion when asked).</li>
 * </ul>
 * The result reaches {@link #onResultCallback(String)} once, after the first onResume (the extras
 * are then removed). When it returns false and the scan is not continuous, the screen finishes
 * with RESULT_OK and the text under {@value #EXTRA_SCAN_RESULT}.
 */
public class CaptureActivity extends AppCompatActivity {
    /** Intent extra: the text of a scan (in) and of the result (out). */
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    /** Intent extra: an image (path or Uri) to decode as the scan. */
    public static final String EXTRA_SCAN_IMAGE = "SCAN_IMAGE";

    private CaptureHelper captureHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewfinderView viewfinderView;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            int viewfinderId = getViewfinderViewId();
            viewfinderView = viewfinderId != 0 ? findViewById(viewfinderId) : null;
            int torchId = getIvTorchId();
            View torch = torchId != 0 ? findViewById(torchId) : null;
            if (torch != null) {
                torch.setVisibility(View.GONE);
            }
        } else {
            FrameLayout root = new FrameLayout(this);
            root.setBackgroundColor(Color.BLACK);
            viewfinderView = new ViewfinderView(this);
            root.addView(viewfinderView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(root);
        }
        captureHelper = new CaptureHelper(this, viewfinderView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureHelper.deliverFrom(getIntent());
    }

    /** The screen's layout; 0: the viewfinder built in code. */
    public int getLayoutId() {
        return 0;
    }

    /** The id of the layout's SurfaceView (the camera preview, which stays dark here). */
    public int getSurfaceViewId() {
        return 0;
    }

    /** The id of the layout's ViewfinderView; 0: none. */
    public int getViewfinderViewId() {
        return 0;
    }

    /** The id of the layout's torch button, hidden here; 0: none. */
    public int getIvTorchId() {
        return 0;
    }

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    /**
     * A scan result.
     *
     * @return true when the subclass has handled it; false for the default (see the class doc)
     */
    public boolean onResultCallback(String result) {
        return false;
    }
}
