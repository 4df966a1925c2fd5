/*
 * An empty support-library Fragment with no members of its own.
 */
package com.pelsalix.didiketang.fragment;

import android.support.v4.app.Fragment;

public class CaseFragment extends Fragment {
}
