package com.garteno.framework.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garteno.framework.view.fragment.BaseFragment;

import java.util.List;

/**
 * Back stack operations on a fragment's child fragment manager, or on the manager it is in.
 */
public class FragmentHelper {
    private final BaseFragment fragment;
    private final boolean isChildManager;

    public FragmentHelper(BaseFragment fragment, boolean isChildManager) {
        this.fragment = fragment;
        this.isChildManager = isChildManager;
    }

    public boolean isChildManager() {
        return isChildManager;
    }

    private FragmentManager getFragmentManager() {
        return isChildManager ? fragment.getChildFragmentManager() : fragment.getFragmentManager();
    }

    /**
     * False when there was nothing to pop.
     */
    public boolean popBackStackImmediate() {
        return getFragmentManager().popBackStackImmediate();
    }

    /**
     * The last added fragment of exactly this class, or null.
     */
    public Fragment findFragmentFromBackStack(Class<?> clazz) {
        FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> fragments = fragmentManager == null ? null : fragmentManager.getFragments();
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (fragments.get(i).getClass() == clazz) {
                    return fragments.get(i);
                }
            }
        }
        return null;
    }
}
