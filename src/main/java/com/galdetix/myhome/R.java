package com.galdetix.myhome;

public final class R {
}
