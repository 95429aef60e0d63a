package com.example.lazycatbusiness.activity;

public class LoginActivity extends BaseActivity {
}
