package com.example.lazycatbusiness.activity;

public class OrderManagerSearchResultActivity extends BaseActivity {
}
