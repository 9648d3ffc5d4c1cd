/*
 * network.c - JNI library libmonsterai.so behind the native methods of
 * com.talsarex.monsterracing.scene.GameScene. It runs the AI driver's
 * neural network with FANN (float variant, link with -lfloatfann).
 *
 * The network is created from its file on the first getInstructions call,
 * kept until disposeNetwork, and created again on the call after that.
 */

#include <stdlib.h>
#include <jni.h>
#include <floatfann.h>

static struct fann *network = NULL;

static void throw_new(JNIEnv *env, const char *class_name, const char *message)
{
    jclass cls = (*env)->FindClass(env, class_name);

    if (cls != NULL) {
        (*env)->ThrowNew(env, cls, message);
    }
}

JNIEXPORT jfloatArray JNICALL
Java_com_talsarex_monsterracing_scene_GameScene_getInstructions(JNIEnv *env, jobject thiz,
                                                                jstring src_path, jfloatArray t,
                                                                jint inputs, jint outputs)
{
    fann_type *input;
    fann_type *output;
    jfloatArray result;

    (void) thiz;

    if (network == NULL) {
        const char *path;

        if (src_path == NULL) {
            throw_new(env, "java/lang/IllegalStateException", "no network path set");
            return NULL;
        }
        path = (*env)->GetStringUTFChars(env, src_path, NULL);
        if (path == NULL) {
            return NULL; /* OutOfMemoryError already pending */
        }
        network = fann_create_from_file(path);
        (*env)->ReleaseStringUTFChars(env, src_path, path);
        if (network == NULL) {
            throw_new(env, "java/lang/IllegalStateException", "cannot load the network file");
            return NULL;
        }
    }

    /* fann_run reads num_input values and writes num_output values. */
    if (t == NULL || inputs < 0 || outputs < 0
            || (unsigned int) inputs != fann_get_num_input(network)
            || (unsigned int) outputs != fann_get_num_output(network)
            || (*env)->GetArrayLength(env, t) < inputs) {
        throw_new(env, "java/lang/IllegalArgumentException",
                  "inputs or outputs do not match the network");
        return NULL;
    }

    input = malloc((inputs > 0 ? (size_t) inputs : 1) * sizeof(fann_type));
    if (input == NULL) {
        throw_new(env, "java/lang/OutOfMemoryError", "no memory for the network input");
        return NULL;
    }
    (*env)->GetFloatArrayRegion(env, t, 0, inputs, input);

    output = fann_run(network, input);
    free(input);

    result = (*env)->NewFloatArray(env, outputs);
    if (result == NULL) {
        return NULL; /* OutOfMemoryError already pending */
    }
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
