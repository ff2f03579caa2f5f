package co.velmezo.stopmotion.fragment;

/**
 * The second server tab of the main screen: the web page of argument "Url", as InfoFragment.
 */
public class ShopFragment extends InfoFragment {
}
