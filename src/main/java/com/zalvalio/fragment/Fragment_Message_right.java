/*
 * Inflates fragment_message_right and adds no behaviour of its own; all of its lifecycle hooks are
 * empty.
 */
package com.zalvalio.fragment;

import Fast.Activity.BaseFragmentV1;

import android.os.Bundle;
import android.view.View;

import com.zalvalio.bozhong.R;

public class Fragment_Message_right extends BaseFragmentV1 {
	// 填充新的实例
		public static Fragment_Message_right newInstance() {
			// Gives the fragment an empty argument Bundle, as Fragment_Message_left does.
			Fragment_Message_right fragment = new Fragment_Message_right();

			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);
			return fragment;
		}

		public Fragment_Message_right() {
			super(R.layout.fragment_message_right);
		}

		@Override
		public void _OnCreate() {

		}

		@Override
		public void _OnInit(View view) {

		}

		@Override
		public void _OnRefresh() {

		}

		@Override
		public void _OnResume() {

		}

}
