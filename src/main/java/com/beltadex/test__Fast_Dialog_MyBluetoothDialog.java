/*
 * Demo screen that wires four buttons to a Bluetooth printing dialog: one opens the dialog, one
 * prints a fixed string, one prints a bundled drawable, and one prints a snapshot of a hidden
 * WebView. Each handler fetches the dialog through MyBluetoothDialog.getInstance and stores it in
 * the bluetoothDialog field before using it. The WebView starts loading its page during _OnInit,
 * so the last button can capture the page as a bitmap later.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Dialog.MyBluetoothDialog;
import Fast.Helper.BitmapHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class test__Fast_Dialog_MyBluetoothDialog extends BaseActivity {
    /**
     * Hidden WebView whose rendered content the print-web-page button captures; assigned near the
     * end of _OnInit.
     */
    private WebView webview;


    @Override
	protected void _OnInit() {
            setContentView(R.layout.test__fast_bluetooth_bluetoothdialog);

        __.get("蓝牙打印").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this handler calls show(); the print handlers below call the print methods
                // on the instance directly.
                bluetoothDialog = MyBluetoothDialog.getInstance(currContext);
                bluetoothDialog.show();
            }
        });
        __.get("打印文字").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bluetoothDialog = MyBluetoothDialog.getInstance(currContext);
                bluetoothDialog.PrintString("beltadex.beltadex.beltadex.beltadex.beltadex");
            }
        });

        __.get("打印图片").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable is decoded again on each click, so PrintImage gets a new bitmap
                // every time.
                Bitmap bitmap = BitmapFactory.decodeResource(
                        currContext.getResources(),
                        R.drawable.fast_d3_payment_pay_001);

                bluetoothDialog = MyBluetoothDialog.getInstance(currContext);
                bluetoothDialog.PrintImage(bitmap);
            }
        });

        __.get("打印网页").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken at click time, so it reflects whatever the page has drawn
                // by then.
                Bitmap bitmap = BitmapHelper.getBitmapFromView(webview);
                bluetoothDialog = MyBluetoothDialog.getInstance(currContext);
                bluetoothDialog.PrintImage(bitmap);
            }
        });


        // The click handlers above run only after _OnInit returns, so webview is assigned before
        // any of them reads it.
        webview = (WebView) this.findViewById(R.id.webview);
        webview.setVisibility(View.GONE);
        String url = "http://192.168.1.102:8001/GetQR.aspx?RowGuid=696d5504-2296-4ac4-8aa8-f111f39aaw22";
        showWebView(url);
    }




    /**
     * Starts loading the page, then installs a WebViewClient and turns on JavaScript for the same
     * view.
     */
    private void showWebView(String url_str) {
        webview.loadUrl(url_str);
        //如果不设置WebViewClient，请求会跳转系统浏览器
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        //启用支持JavaScrip
        webview.getSettings().setJavaScriptEnabled(true);
    }





    /**
     * Holds the last instance returned by getInstance; each click handler overwrites it before
     * use.
     */
    MyBluetoothDialog bluetoothDialog;

	@Override
	protected void _OnResume() {

	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
