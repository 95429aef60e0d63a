package com.example.lazycatbusiness.activity;

public class RefundActivity extends BaseActivity {
}
