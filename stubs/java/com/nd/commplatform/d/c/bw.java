// Stand-in for the 91 platform SDK class com.nd.commplatform.d.c.bw: only named as a type.
package com.nd.commplatform.d.c;

public class bw {
}
