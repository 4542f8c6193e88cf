package com.calrovan.musiccloud;

import android.support.v7.app.AppCompatActivity;

public class ListMusicActivity extends AppCompatActivity {
}
