// Stand-in for the mini-program engine (swan) page of a mini-program. No engine runs here.
package com.baidu.swan.apps.core.fragment;

import androidx.fragment.app.Fragment;

public class SwanAppBaseFragment extends Fragment {
}
