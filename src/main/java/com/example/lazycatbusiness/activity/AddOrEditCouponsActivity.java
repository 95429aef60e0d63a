package com.example.lazycatbusiness.activity;

public class AddOrEditCouponsActivity extends BaseActivity {
}
