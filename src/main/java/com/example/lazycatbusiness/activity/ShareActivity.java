package com.example.lazycatbusiness.activity;

public class ShareActivity extends BaseActivity {
}
