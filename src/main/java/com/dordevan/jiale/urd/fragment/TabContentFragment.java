/*
 * Shows one text string in a tab: newInstance stores it in the fragment arguments, and
 * onCreateView reads it back into the tv_content view.
 */
package com.dordevan.jiale.urd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordevan.jiale.urd.R;

/**
 * Tab Fragment
 */

public class TabContentFragment extends Fragment {

  private static final String EXTRA_CONTENT = "content";

  /**
   * Passing the text through arguments rather than a field lets it survive when the system
   * recreates the fragment.
   */
  public static TabContentFragment newInstance(String content) {
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_CONTENT, content);

    TabContentFragment fragment = new TabContentFragment();
    fragment.setArguments(bundle);

    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_tab_content, null);

    Bundle arguments = getArguments();
    TextView contentTv = (TextView) view.findViewById(R.id.tv_content);
    // Relies on newInstance having set the arguments, because getArguments() is null otherwise.
    contentTv.setText(arguments.getString(EXTRA_CONTENT));

    return view;
  }
}
