/*
 * Loads member data: on init it fires a GET for the full member list and another for one member by
 * ID. Each success handler maps the body onto AllMemberEntity, whose String fields hold the nested
 * JSON. It then parses member_list or member into MemberEntity items. Both handlers keep the
 * parsed list local, and the progress, finish and fail callbacks are empty.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;

import android.content.Intent;

import com.zalvalio.bozhong.R;

import java.util.ArrayList;

/**
 * 所有会员信息
 */
public class Activity_AllMemberInfo extends BaseActivity {

    @Override
    protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {

    }

    @Override
    protected void _OnInit() {
        setContentView(R.layout.activity_message);
        init();
    }

    /**
     * The two requests share no state, so one can be dropped or moved without touching the other.
     */
    private void init() {
        getHttpData();
        getHttpData2();
    }

    /**
     * 获得所有会员数据
     */
    private void getHttpData() {
        // Despite its name, this variable holds the member-list URL.
        String AllAriclesUrl = "http://203.0.113.10/get_members";
        new Connect(currContext).get(AllAriclesUrl, new Connect.HttpListener() {

            @Override
            public void success(String result) {
                AllMemberEntity memberEntity = new AllMemberEntity();
                // First pass: the outer entity receives member_list as unparsed text.
                JsonHelper.JSON(memberEntity, result);


                ArrayList<AllMemberEntity.MemberEntity> arrayList = new ArrayList<AllMemberEntity.MemberEntity>();
                // Second pass builds one MemberEntity per element of member_list.
                JsonHelper.JSON(arrayList, AllMemberEntity.MemberEntity.class, memberEntity.member_list);
            }

            @Override
            public void progress(int arg0, int arg1) {

            }

            @Override
            public void finish() {

            }

            @Override
            public void fail(int arg0, String arg1) {

            }
        });
    }

    /**
     * 根据ID获取会员详情
     */
    private void getHttpData2() {
        String id = "";
        // The name is reused here; this URL requests a single member.
        String OneAriclesUrl = "http://203.0.113.10/get_member/" + id;
        new Connect(currContext).get(OneAriclesUrl, new Connect.HttpListener() {

            @Override
            public void success(String result) {
                //根据Id获取详细信息
                AllMemberEntity memberEntity = new AllMemberEntity();
                JsonHelper.JSON(memberEntity, result);


                ArrayList<AllMemberEntity.MemberEntity> arrayList = new ArrayList<AllMemberEntity.MemberEntity>();
                // The detail response is read from member, not member_list, and is still parsed as
                // a list of MemberEntity.
                JsonHelper.JSON(arrayList, AllMemberEntity.MemberEntity.class, memberEntity.member);
            }

            @Override
            public void progress(int arg0, int arg1) {

            }

            @Override
            public void finish() {

            }

            @Override
            public void fail(int arg0, String arg1) {

            }
        });
    }

    @Override
    protected void _OnResume() {

    }

    //第一层  数据结构
    public static class AllMemberEntity {
        /**
         * member_list is read by the list request and member by the detail request; both stay as
         * text until the second parse.
         */
        public String member_list;
        public String member;

        //第二层数据结构
        public static class MemberEntity {
            /**
             * Every member field is a String, so values such as money and score arrive as text and
             * need converting before any arithmetic.
             */
            public String uid;
            public String jingyan;
            public String yaoqing;
            public String username;
            public String mobile;
            public String email;
            public String groupid;
            public String typeid;
            public String addgroup;
            public String money;
            public String score;
            public String passcode;
            public String mobilecode;
            public String emailcode;
            public String othercode;
            public String user_ip;
            public String time;
            public String wxid;
            public String auto_user;
            public String img;
            public String headimg;
            public String qianming;
        }
    }
}
