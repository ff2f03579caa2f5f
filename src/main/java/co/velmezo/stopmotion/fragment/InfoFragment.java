/*
 * Shows the web page named by the "Url" argument in a WebView with JavaScript on, which becomes
 * the fragment's view. Arguments with "Url" must be set before the fragment is shown, because
 * getArguments is read without a null check.
 */
package co.velmezo.stopmotion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A server tab of the main screen: the web page of argument "Url".
 */
public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the tab, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("Url"));
        return webView;
    }
}
