/*
 * Shows 50 generated users in a list sorted by first letter, with an A to Z side bar that jumps to
 * a letter. bindLetter binds the adapter to the "users" list and fills it from getUserListModel.
 * It then registers the letter listener. Touching a letter shows it in a tip view and selects the
 * first row with that letter, found by getPositionForLetter. Rows show a letter header only where
 * the letter changes, which relies on the list being sorted.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.View.MyLetterView;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class test__Fast_View_MyLetterView extends BaseActivity {

    @Override
    protected void _OnInit() {

        setContentView(R.layout.test__fast_view_myletterview);
        bindLetter();
    }

    /**
     * 生成按随机首字母排序的用户列表
     *
     * @return 用户列表
     */
    public ArrayList<userModel> getUserListModel() {
        String A_Z = "abcdefghijklmnopqrstuvwxyz";
        ArrayList<userModel> _LstUser = new ArrayList<userModel>();
        // Nicknames are built by integer addition before the string concatenation, so i = 3 gives
        // "138887802". The same text is also stored as the phone.
        int nickname_lng = 138887799;
        Random rnd = new Random();
        for (int i = 0; i < 50; i++) {
            // v runs from 0 to 25, and the one-character substring at v is upper-cased into the
            // user's letter.
            int v = rnd.nextInt(A_Z.length());
            String letter = A_Z.substring(v, v + 1).toUpperCase();
            String nickname = nickname_lng + i + "";
            _LstUser.add(new userModel(letter, nickname, nickname));
        }
        // Collections.sort is stable, so users sharing a letter keep their increasing nickname
        // order.
        Collections.sort(_LstUser, new Comparator<userModel>() {
            public int compare(userModel obj1, userModel obj2) {
                return obj1.letter.compareToIgnoreCase(obj2.letter);
            }
        });
        return _LstUser;
    }

    /**
     * 绑定A-Z
     */
    private void bindLetter() {

        final V1Adapter<userModel> data = new V1Adapter<userModel>(currContext, R.layout.test__fast_view_myletterview_user);
        data.bindTo(__.get("users"));
        data.bindListener(new V1Adapter.V1AdapterListener<userModel>() {


            @Override
            public void Item_Click(ViewHolder view, userModel src, int position) {
            }

            @Override
            public void Item_View(ViewHolder view, userModel src, int position) {
                data.viewBinding.set(view.convertView, src);
                try {
                    //判断是否显示字母,解决字母重复显示问题
                    if (position > 0 && data.get(position).letter.equals(data.get(position - 1).letter)) {
                        view.hide("letterInfo");
                        view.show("userInfo");
                    } else {
                        view.show("letterInfo");
                        view.show("userInfo");
                    }
                } catch (Exception ex2) {
                }
            }

        });

        data.add(getUserListModel());
        data.notifyDataSetChanged();

        MyLetterView letterView = (MyLetterView) __.get(R.id.slideLetterView1);
        letterView.setLetterListenner(new MyLetterView.LetterListenner() {
            @Override
            public void onLetter(boolean isTouched, String Letter) {

                final View tipLetter = __.get(R.id.tipLetter);
                __.setText(tipLetter, Letter);
                int position = getPositionForLetter(data, Letter);
                // -1 means no user drew that letter, and the list is left where it is.
                if (position != -1) {
                    ((ListView) __.get("users")).setSelection(position);
                }
                // The tip stays visible while the bar is touched. After release a Handler hides it
                // 100 ms later.
                if (isTouched)
                    tipLetter.setVisibility(View.VISIBLE);
                else
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tipLetter.setVisibility(View.GONE);
                        }
                    }, 100);
            }
        });
    }

    /**
     * 获取字母首次出现的位置
     *
     * @param letter 字母
     * @return 位置，未找到返回-1
     */
    public int getPositionForLetter(V1Adapter<userModel> data, String letter) {
        // Linear scan comparing upper-cased letters, so the first match is returned whatever its
        // case.
        for (int i = 0; i < data.getCount(); i++)
            if (data.get(i).letter.toUpperCase().equals(
                    letter.toUpperCase()))
                return i;
        return -1;
    }

    @Override
    protected void _OnResume() {

    }

    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * A non-static inner class, so each instance needs an enclosing activity, which
     * getUserListModel supplies.
     */
    public class userModel {

        public String letter = "";
        public String nickname = "";
        public String phone = "";

        public userModel(String _letter, String _nickname, String _phone) {
            this.letter = _letter;
            this.nickname = _nickname;
            this.phone = _phone;
        }

    }

}
