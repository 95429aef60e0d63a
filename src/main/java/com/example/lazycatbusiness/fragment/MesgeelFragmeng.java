package com.example.lazycatbusiness.fragment;

import android.support.v4.app.Fragment;

public class MesgeelFragmeng extends Fragment {
}
