package com.example.lazycatbusiness.activity;

public class UploadImgActivity extends BaseActivity {
}
