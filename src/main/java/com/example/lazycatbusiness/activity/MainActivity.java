package com.example.lazycatbusiness.activity;

public class MainActivity extends BaseActivity {
}
