/*
 * network.c - the JNI library libmonsterai.so behind the native methods of
 * com.talsarex.monsterracing.scene.GameScene: it runs the opponent's neural
 * network with FANN (float variant, linked with -lfloatfann).
 *
 * The network is created from its file on the first getInstructions call,
 * kept until disposeNetwork, and created again on the call after that.
 */

#include <jni.h>
#include <floatfann.h>

static struct fann *network = NULL;

JNIEXPORT jfloatArray JNICALL
Java_com_talsarex_monsterracing_scene_GameScene_getInstructions(JNIEnv *env, jobject thiz,
                                                                jstring src_path, jfloatArray t,
                                                                jint inputs, jint outputs)
{
    fann_type *input;
    fann_type *output;
    jfloatArray result;

    (void) thiz;
    (void) inputs;

    if (network == NULL) {
        const char *path = (*env)->GetStringUTFChars(env, src_path, NULL);

        network = fann_create_from_file(path);
        (*env)->ReleaseStringUTFChars(env, src_path, path);
        if (network == NULL) {
            (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
                             "cannot load the network file");
            return NULL;
        }
    }

    input = (*env)->GetFloatArrayElements(env, t, NULL);
    output = fann_run(network, input);
    (*env)->ReleaseFloatArrayElements(env, t, input, JNI_ABORT);

    result = (*env)->NewFloatArray(env, outputs);
    (*env)->SetFloatArrayRegion(env, result, 0, outputs, output);
    return result;
}

JNIEXPORT void JNICALL
Java_com_talsarex_monsterracing_scene_GameScene_disposeNetwork(JNIEnv *env, jobject thiz)
{
    (void) env;
    (void) thiz;

    if (network != NULL) {
        fann_destroy(network);
        network = NULL;
    }
}
