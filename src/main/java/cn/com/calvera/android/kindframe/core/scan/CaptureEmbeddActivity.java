package cn.com.calvera.android.kindframe.core.scan;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫码页面，交给 IntentIntegrator.setCaptureActivity 使用
 */
public class CaptureEmbeddActivity extends CaptureActivity {
}
