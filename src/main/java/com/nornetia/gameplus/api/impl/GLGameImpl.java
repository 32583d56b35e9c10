package com.nornetia.gameplus.api.impl;

import com.nornetia.gameplus.api.GLGame;

public class GLGameImpl extends GLGame {
}
