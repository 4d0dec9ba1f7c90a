/* Stand-in for the MSA OAID SDK's native library libmsaoaidsec.so, which App.initSDK loads with
 * System.loadLibrary("msaoaidsec"). The SDK itself can't be had here; this library only lets the load succeed. */
int msaoaidsec_stand_in;
