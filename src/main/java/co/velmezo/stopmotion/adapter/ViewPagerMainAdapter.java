/*
 * Pages through a fixed list of fragments given at construction. Each page has a flag that, when
 * set, makes instantiateItem remove the fragment the pager supplied and add this adapter's
 * fragment for that page under the same tag and container. A flag is reset to false right after
 * its swap, so each set flag causes one replacement.
 */
package co.velmezo.stopmotion.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import co.velmezo.stopmotion.fragment.BaseNewFragment;

import java.util.ArrayList;
import java.util.List;

import net.talretra.framework.util.Loger;

public class ViewPagerMainAdapter extends FragmentPagerAdapter {

    /**
     * addAll copies the elements, so later changes to the caller's list do not reach the adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private boolean[] fragmentsUpdateFlag;
    private FragmentManager fm;

    public ViewPagerMainAdapter(FragmentManager fm, List<BaseNewFragment> fragments) {
        super(fm);
        this.fm =  fm;
        this.fragments.addAll(fragments);
        // All flags start false, so nothing is swapped until a flag is set.
        fragmentsUpdateFlag = new boolean[fragments.size()];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        // The index is taken modulo the array length, so it stays in range; for example, position
        // 5 with 3 pages uses flag 2.
        if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
            FragmentTransaction ft = fm.beginTransaction();
            //移除旧的fragment
            ft.remove(fragment);
            //换成新的fragment
            fragment = fragments.get(position % fragments.size());
            // Reusing the old tag lets the FragmentManager find the new fragment under the same
            // tag on later lookups.
            ft.add(container.getId(), fragment, tag);
            ft.attach(fragment);
            ft.commit();
            //复位更新标志
            fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
            Loger.d("instantiateItem");
            container.addView(fragment.getView());
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the page is already attached
        // under its tag.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
