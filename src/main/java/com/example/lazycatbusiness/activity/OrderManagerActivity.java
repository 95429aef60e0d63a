package com.example.lazycatbusiness.activity;

public class OrderManagerActivity extends BaseActivity {
}
