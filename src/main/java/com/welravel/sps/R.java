package com.welravel.sps;

public final class R {
}
