package com.example.lazycatbusiness.activity;

public class MipcaActivityCapture extends BaseActivity {
}
