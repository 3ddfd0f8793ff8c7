/*
 * An empty Fragment subclass; fragments that extend it behave exactly like android.app.Fragment.
 */
package com.mobile.myselfshop.fragment;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
