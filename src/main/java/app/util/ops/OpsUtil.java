package app.util.ops;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import lib.sdk.core.data.model.message.value.ValueBox;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import core.view.touch.focus.TouchFocusUtil;

import timber.log.Timber;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.parser.JSONLexerBase;
import com.alibaba.fastjson.parser.JSONScanner;
import com.google.gson.Gson;
import com.brivivan.shenhuo.model.api.ApiResult;
import com.brivivan.shenhuo.util.MD5Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.KotlinNothingValueException;
import kotlin.TuplesKt;
import kotlin.UByte;
import kotlin.UInt;
import kotlin.ULong;
import kotlin.UShort;
import kotlin.collections.ArrayDeque;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.UStringsKt;

import kotlinx.coroutines.flow.FlowKt;

import unnamed.ActivityHelper;

/**
 * 全局工具类，包含常用的字符串拼接、文本处理、类型转换、日志记录等方法。
 */
public class OpsUtil {

    /**
     * 将API返回的数据解密，并检查解密结果不为空。
     *
     * @param result API返回的数据结果对象，包含加密的数据。
     * @param secretKey 用于解密的密钥。
     * @param fieldName 空值检查时使用的名称。
     * @return 解密后的字符串。
     */
    public static String decodeAndCheck(ApiResult result, String secretKey, String fieldName) {
        try {
            String decodedData = TouchFocusUtil.decode(secretKey, result.getData());// 对接口返回的数据进行解密
            Intrinsics.checkNotNullExpressionValue(decodedData, fieldName);// 检查解密后的数据是否为空

            return decodedData;
        } catch (Throwable thrown) {
            // Any failure from decoding or from the null check is rethrown as the same object,
            // checked or not, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 返回JSON词法分析器中偏移量索引位置处的字符。
     *
     * @param offset 起始偏移量。
     * @param index 索引偏移量。
     * @param length 长度偏移量。
     * @param lexer JSON词法分析器实例。
     * @return 对应位置的字符。
     */
    public static char lexerCharAt(int offset, int index, int length, JSONLexerBase lexer) {
        // The three values are simply added, so their order does not matter. A sum past
        // Integer.MAX_VALUE wraps to a negative position.
        return lexer.charAt(offset + index + length);
    }

    /**
     * 返回JSON扫描器中偏移量索引位置处的字符。
     *
     * @param offset 起始偏移量。
     * @param index 索引偏移量。
     * @param length 长度偏移量。
     * @param scanner JSON扫描器实例。
     * @return 对应位置的字符。
     */
    public static char scannerCharAt(int offset, int index, int length, JSONScanner scanner) {
        // The position is summed the same way as in lexerCharAt, but read from the scanner.
        return scanner.charAt(offset + index + length);
    }

    /**
     * 对无符号字节数组中指定索引位置的元素应用一个自定义函数并返回结果。
     *
     * @param array 无符号字节数组。
     * @param index 元素索引。
     * @param function 对元素应用的函数。
     */
    public static Object applyToUByte(byte[] array, int index, Function1<? super UByte, ?> function) {
        // The element is boxed as UByte because Function1 takes an object. An out-of-range index
        // throws before function is called.
        return function.invoke(UStringsKt.toUByteOrNull(String.valueOf(array[index] & 0xFF)));
    }

    /**
     * 对无符号整数数组中的指定索引元素应用一个函数，并返回结果。
     *
     * @param array 无符号整数数组
     * @param index 数组中元素的索引
     * @param function 应用到数组元素的函数
     * @return 函数调用的结果
     */
    public static Object applyToUInt(int[] array, int index, Function1<? super UInt, ?> function) {
        // Same as applyToUByte, but the element is boxed as UInt.
        return function.invoke(UStringsKt.toUIntOrNull(Integer.toUnsignedString(array[index])));
    }

    /**
     * 对无符号短整数数组中的指定索引元素应用一个函数，并返回结果。
     *
     * @param array 无符号短整数数组
     * @param index 数组中元素的索引
     * @param function 应用到数组元素的函数
     * @return 函数调用的结果
     */
    public static Object applyToUShort(short[] array, int index, Function1<? super UShort, ?> function) {
        // Same as applyToUByte, but the element is boxed as UShort.
        return function.invoke(UStringsKt.toUShortOrNull(String.valueOf(array[index] & 0xFFFF)));
    }

    /**
     * 对无符号长整数数组中的指定索引元素应用一个函数，并返回结果。
     *
     * @param array 无符号长整数数组
     * @param index 数组中元素的索引
     * @param function 应用到数组元素的函数
     * @return 函数调用的结果
     */
    public static Object applyToULong(long[] array, int index, Function1<? super ULong, ?> function) {
        // Same as applyToUByte, but the element is boxed as ULong.
        return function.invoke(UStringsKt.toULongOrNull(Long.toUnsignedString(array[index])));
    }

    /**
     * 将字符串与整数拼接
     *
     * @param capacity 容量
     * @param prefix 前缀
     * @param number 整数
     * @return 拼接后的字符串
     */
    public static String concatWithInts(int capacity, String prefix, int number) {
        // capacity only sizes the initial buffer, so longer results still grow. A null prefix
        // appends "null".
        return new StringBuilder(capacity).append(prefix).append(number).toString();
    }

    /**
     * 向StringBuilder追加异常标签，并返回其字符串表示。
     *
     * @param recyclerView - RecyclerView对象，从中获取异常标签。
     * @param stringBuilder - 用于构建字符串的StringBuilder对象。
     * @return 返回StringBuilder的字符串表示。
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder stringBuilder) {

        // The caller's builder keeps the appended label, and the returned string includes whatever
        // it already held.
        stringBuilder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return stringBuilder.toString();
    }

    public static String appendClassName(Class clazz, StringBuilder stringBuilder) {

        // getName gives the plain binary name, unlike concatClass, which prints the "class "
        // prefix from toString.
        stringBuilder.append(clazz.getName());
        return stringBuilder.toString();
    }

    /**
     * 将给定字符串与整数拼接，并返回结果字符串。
     *
     * @param str 给定的字符串
     * @param num 要拼接的整数
     * @return 拼接后的字符串
     */
    public static String concatInt(String str, int num) {
        // Java string concatenation turns a null str into "null", so concatInt(null, 5) gives
        // "null5".
        return str + num;
    }

    /**
     * 将给定字符串与整数和另一个字符串拼接，并返回结果字符串。
     *
     * @param str1 给定的字符串1
     * @param num 要拼接的整数
     * @param str2 给定的字符串2
     * @return 拼接后的字符串
     */
    public static String concatIntString(String str1, int num, String str2) {
        return str1 + num + str2;
    }

    /**
     * 将给定字符串与两个整数拼接，并返回结果字符串。
     *
     * @param str1 给定的字符串1
     * @param num1 要拼接的第一个整数
     * @param str2 给定的字符串2
     * @param num2 要拼接的第二个整数
     * @return 拼接后的字符串
     */
    public static String concatMixed(String str1, int num1, String str2, int num2) {
        return str1 + num1 + str2 + num2;
    }

    /**
     * 计算并返回线性缩放和偏移量。
     *
     * @param value1 当前值
     * @param value2 基准值
     * @param value3 缩放系数
     * @param value4 偏移量
     * @return 线性缩放和偏移后的值
     */
    public static float scaleAndOffset(float value1, float value2, float value3, float value4) {
        // Example: value1 5, value2 2, value3 3 and value4 1 give (5 - 2) * 3 + 1 = 10.
        return (value1 - value2) * value3 + value4;
    }

    /**
     * 将给定字符串与长整数拼接，并返回结果字符串。
     *
     * @param str 给定的字符串
     * @param num 要拼接的长整数
     * @return 拼接后的字符串
     */
    public static String concatLong(String str, long num) {
        return str + num;
    }

    /**
     * 将给定字符串与统一资源标识符（Uri）拼接，并返回结果字符串。
     *
     * @param str 给定的字符串
     * @param num 要拼接的统一资源标识符（Uri）
     * @return 拼接后的字符串
     */
    public static String concatUri(String str, Uri num) {
        return str + num;
    }

    /**
     * 将给定字符串与类类型拼接，并返回结果字符串。
     *
     * @param str 给定的字符串
     * @param clazz 要拼接的类类型
     * @return 拼接后的字符串
     */
    public static String concatClass(String str, Class<?> clazz) {
        // A Class prints through its toString, for example "class java.lang.String", not just its
        // name.
        return str + clazz;
    }

    /**
     * 将给定字符串与Fragment对象拼接，并返回结果字符串。
     *
     * @param str 给定的字符串
     * @param fragment 要拼接的Fragment对象
     * @param suffix 后缀字符串
     * @return 拼接后的字符串
     */
    public static String concatFragment(String str, Fragment fragment, String suffix) {
        return str + fragment + suffix;
    }

    /**
     * 将给定字符串与对象拼接，并返回结果字符串。
     *
     * @param str 给定的字符串
     * @param obj 要拼接的对象
     * @return 拼接后的字符串
     */
    public static String concatObject(String str, Object obj) {
        return str + obj;
    }

    /**
     * 获取EditText控件中的文本内容的长度。
     *
     * @param editText EditText控件
     * @param name 空值检查时使用的名称
     * @return 文本内容的长度
     */
    public static int textLength(EditText editText, String name) {
        // The check on editText runs before editText is dereferenced.
        Intrinsics.checkNotNullExpressionValue(editText, name);
        return editText.getText().toString().length();
    }

    /**
     * 将三个字符串拼接起来
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @param str3 字符串3
     * @return 拼接后的字符串
     */
    public static String concat3(String str1, String str2, String str3) {
        return str1 + str2 + str3;
    }

    /**
     * 将两个字符串拼接起来
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 拼接后的字符串
     */
    public static String concat2(String str1, String str2) {
        return str1 + str2;
    }

    /**
     * 将三个字符串拼接起来，并将其规范化
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @param str3 字符串3
     * @return 拼接后的字符串
     */
    public static String concatNormalized(String str1, String str2, String str3) {
        // The sign hashes the joined text once, not each part separately.
        return MD5Util.sign(str1, str2, str3);
    }

    /**
     * 向 StringBuilder 中追加一个整数和一个字符，并将结果转换为字符串返回。
     *
     * @param stringBuilder StringBuilder 对象
     * @param id 整数
     * @param character 字符
     * @return 拼接后的字符串
     */
    public static String appendIntChar(StringBuilder stringBuilder, int id, char character) {
        // The builder is changed in place, so the result also contains anything it held before.
        stringBuilder.append(id);
        stringBuilder.append(character);
        return stringBuilder.toString();
    }

    /**
     * 向 StringBuilder 中追加两个字符串，并将结果转换为字符串返回。
     *
     * @param stringBuilder StringBuilder 对象
     * @param tab 字符串1
     * @param path 字符串2
     * @return 拼接后的字符串
     */
    public static String appendTwo(StringBuilder stringBuilder, String tab, String path) {

        // As in appendIntChar, earlier builder contents stay at the front of the result.
        stringBuilder.append(tab);
        stringBuilder.append(path);

        return stringBuilder.toString();
    }

    /**
     * 向 StringBuilder 中追加一个整数和一个字符串，并将结果转换为字符串返回。
     *
     * @param stringBuilder StringBuilder 对象。
     * @param number 整数值。
     * @param label 字符串标签。
     * @return 返回包含追加内容的字符串。
     */
    public static String appendIntString(StringBuilder stringBuilder, int number, String label) {
        stringBuilder.append(number); // 将整数值附加到StringBuilder中
        stringBuilder.append(label);          // 附加标签字符串到StringBuilder中
        return stringBuilder.toString();      // 返回最终的字符串组合
    }

    /**
     * 向 StringBuilder 中追加一个列表和一个字符串，并将结果转换为字符串返回。
     *
     * @param  stringBuilder StringBuilder 对象。
     * @param affects 列表对象。
     * @param message 其他需要追加到 StringBuilder 中的字符串。
     * @return 包含追加内容的字符串。
     */
    public static String appendList(StringBuilder stringBuilder, List affects, String message) {
        // 将 List 对象追加到 StringBuilder 中
        stringBuilder.append(affects);
        // 追加一个字符串到 StringBuilder 中
        stringBuilder.append(message);
        // 返回 StringBuilder 中的字符串内容
        return stringBuilder.toString();
    }

    /**
     * 向 StringBuilder 中追加数据类型的类名。
     *
     * @param item 数据类型。
     * @param stringBuilder StringBuilder 对象。
     * @return 包含添加数据类型的字符串。
     */
    public static String appendTypeName(LayoutManager item, StringBuilder stringBuilder) {

        // getClass gives the runtime class of item, so a subclass name is appended rather than
        // LayoutManager. A null item throws.
        String typeName = ClassReference.Companion.getClassSimpleName(item.getClass());
        stringBuilder.append(typeName);
        return stringBuilder.toString();
    }

    /**
     * 向 StringBuilder 中追加数据持有者的类型名称。
     *
     * @param itemHolder 数据持有者。
     * @param stringBuilder StringBuilder 对象。
     * @return 包含添加数据类型的字符串。
     */
    public static String appendTypeNameOf(ViewHolder itemHolder, StringBuilder stringBuilder) {

        // As in appendTypeName, the runtime class of itemHolder is named, and a null itemHolder
        // throws.
        String typeName = ClassReference.Companion.getClassSimpleName(itemHolder.getClass());
        stringBuilder.append(typeName);

        return stringBuilder.toString();
    }

    public static StringBuilder newBuilderWithChar(char c) {
        // append(char) adds the character itself, not its numeric code.
        return new StringBuilder().append(c);
    }

    /**
     * 获取 StringBuilder 对象，并添加文本内容。
     *
     * @param editText TextView 对象。
     * @param fieldName 字段名称
     * @param suffix 需要添加到 StringBuilder 中的字符串。
     * @return 返回 StringBuilder 对象。
     */
    public static StringBuilder newBuilderAppend(TextView editText, String fieldName, String suffix) {
        Intrinsics.checkNotNullExpressionValue(editText, fieldName);
        return new StringBuilder().append(suffix);
    }

    /**
     * 调用 FlowKt.noImpl()，并返回一个 KotlinNothingValueException。
     */
    public static KotlinNothingValueException notImplemented() {
        // noImpl runs first. The exception is created only if that call comes back, and it is
        // returned, not thrown.
        FlowKt.noImpl();
        return new KotlinNothingValueException();
    }

    /**
     * 将 UInt 对象与整数相加，并返回新的 UInt 值。
     *
     * @param value UInt 对象。
     * @param other 整数。
     * @return 新的 UInt 值。
     */
    public static int addUInt(UInt value, int other) {
        // The sum wraps like UInt arithmetic, modulo 2^32. For example, a value of 4294967295 plus
        // 1 gives 0.
        return UStringsKt.toUInt(value.toString()) + other;
    }

    /**
     * 创建一个新的 StringBuilder 对象，并添加字符串
     *
     * @param str 需要添加到 StringBuilder 中的字符串
     * @return StringBuilder 对象。
     */
    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * 构建一个包含字符串、整数和字符串的 StringBuilder 对象。
     *
     * @param str1 字符串1。
     * @param num 整数。
     * @param str2 字符串2。
     * @return StringBuilder 对象。
     */
    public static StringBuilder buildMixed3(String str1, int num, String str2) {
        return new StringBuilder().append(str1).append(num).append(str2);
    }

    /**
     * 构建一个包含字符串、整数和字符串的 StringBuilder 对象。
     *
     * @param str1 字符串1
     * @param num1 要拼接的第一个整数
     * @param str2 给定的字符串2
     * @param num2 要拼接的第二个整数
     * @param str3 给定的字符串3
     * @return StringBuilder 对象
     */
    public static StringBuilder buildMixed5(String str1, int num1, String str2, int num2, String str3) {
        return new StringBuilder().append(str1).append(num1).append(str2).append(num2).append(str3);
    }

    /**
     * 构建一个包含两个字符串的 StringBuilder 对象。
     *
     * @param str1 字符串1。
     * @param str2 字符串2。
     * @return StringBuilder 对象。
     */
    public static StringBuilder buildPair(String str1, String str2) {
        return new StringBuilder().append(str1).append(str2);
    }

    /**
     * 构建一个包含三个字符串的 StringBuilder 对象。
     *
     * @param str1 字符串1。
     * @param str2 字符串2。
     * @param str3 字符串3。
     * @return StringBuilder 对象。
     */
    public static StringBuilder buildTriple(String str1, String str2, String str3) {
        return new StringBuilder().append(str1).append(str2).append(str3);
    }

    /**
     * 构建一个包含字符串和 ItemType 对象的 StringBuilder 对象。
     *
     * @param str1 字符串1。
     * @param obj 需要追加到 StringBuilder 中的 ItemType 对象。
     * @param str2 字符串2。
     * @return StringBuilder 对象。
     */
    public static StringBuilder buildWithObject(String str1, LayoutManager obj, String str2) {
        // append(Object) goes through String.valueOf, so a null obj adds "null".
        return new StringBuilder().append(str1).append(obj).append(str2);
    }

    /**
     * 向 StringBuilder 中追加一个 ItemHolder 对象。
     *
     * @param str1 字符串1。
     * @param itemHolder 数据持有者。
     * @param str2 字符串2。
     * @return StringBuilder 对象。
     */
    public static StringBuilder buildWithHolder(String str1, ViewHolder itemHolder, String str2) {
        return new StringBuilder().append(str1).append(itemHolder).append(str2);
    }

    /**
     * 向 LinkedHashMap 中追加一个 ArrayList 对象。
     *
     * @param linkedHashMap LinkedHashMap 对象。
     * @param key key。
     * @return 新建的 ArrayList 对象。
     */
    public static ArrayList putNewListLinked(LinkedHashMap linkedHashMap, Object key) {
        ArrayList list = new ArrayList();
        // Any list already stored under key is replaced. The returned list is the one now in the
        // map, so adding to it updates that entry.
        linkedHashMap.put(key, list);
        return list;
    }

    /**
     * 向 Map 中追加一个 ArrayList 对象。
     *
     * @param map Map 对象。
     * @param key key。
     * @return ArrayList 对象。
     */
    public static ArrayList putNewList(Map map, Object key) {
        ArrayList list = new ArrayList();
        // As in putNewListLinked, an existing entry under key is replaced by the new empty list.
        map.put(key, list);
        return list;
    }

    /**
     * 计算正余数，用于在双端队列中找到正确的索引.
     *
     * @param i 计算正余数的索引
     * @return 正余数
     */
    public static int dequeIndex(ArrayDeque arrayDeque, int i, ArrayDeque other) {
        // head is read from arrayDeque, but positiveMod is called on other, so other decides how
        // head + i is reduced.
        try {
            Field head = ArrayDeque.class.getDeclaredField("head");
            Method positiveMod = ArrayDeque.class.getDeclaredMethod("positiveMod", int.class);
            head.setAccessible(true);
            positiveMod.setAccessible(true);
            return (int) positiveMod.invoke(other, (int) head.get(arrayDeque) + i);
        } catch (ReflectiveOperationException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 使用给定的activity类启动新的activity，并传递一个整数extra参数。
     *
     * @param value extra的整数值。
     * @param key extra的键。
     * @param activityHelper activity助手类，用于启动新的activity。
     * @param activity 要启动的activity类。
     */
    public static void startActivityWithExtra(int value, String key, ActivityHelper activityHelper, Class activity) {
        // The map holds a single entry, with value boxed to Integer.
        activityHelper.startActivity(activity, MapsKt.mapOf(TuplesKt.to(key, value)));
    }

    /**
     * 使用给定的section构建一个新的section，并将另一个section合并进来.
     *
     * @param section 给定的section。
     * @param other 要合并的section。
     * @return 合并后的Section.
     */
    public static ProtoBuf.Type mergeWith(ProtoBuf.Type section, ProtoBuf.Type other) {

        ProtoBuf.Type.Builder builder = ProtoBuf.Type.newBuilder(section);
        // other is merged into a builder made from section, so the result starts from section's
        // values.
        builder.mergeFrom(other);

        return builder.build();
    }

    /**
     * 将四个键值对添加到哈希表中。
     * @param value1 第一个键值对的值
     * @param hashMap 哈希表
     * @param key1 第一个键值对的键
     * @param value2 第二个键值对的值
     * @param key2 第二个键值对的键
     * @param value3 第三个键值对的值
     * @param key3 第三个键值对的键
     * @param value4 第四个键值对的值
     * @param key4 第四个键值对的键
     */
    public static void putFourInts(
            int value1,
            HashMap hashMap,
            String key1, int value2, String key2, int value3, String key3, int value4, String key4) {

        // Values are boxed to Integer. A repeated key keeps only the later value, so key4 wins
        // over any earlier equal key.
        hashMap.put(key1, value1);
        hashMap.put(key2, value2);
        hashMap.put(key3, value3);
        hashMap.put(key4, value4);
    }

    /**
     * 输出日志信息。
     *
     * @param str 字符串1
     * @param id 数字常量
     * @param str2 日志标签
     */
    public static void logDebug(String str, int id, String str2) {
        // str2 is the tag and str + id is the message. For example, ("count=", 3, "Tag") logs
        // "count=3" under "Tag".
        Log.d(str2, str + id);
    }

    /**
     * 输出错误信息，并将错误信息写入到StringBuilder中。
     *
     * @param stringBuilder StringBuilder对象。
     * @param id 字符常量。
     * @param str 字符串。
     * @param str2 日志标签。
     */
    public static void logErrorAppend(StringBuilder stringBuilder, char id, String str, String str2) {
        stringBuilder.append(id);
        stringBuilder.append(str);
        // The whole builder is logged, including text it held before this call, and the appended
        // text stays in it.
        Log.e(str2, stringBuilder.toString());
    }

    /**
     * 向StringBuilder中追加字符串。
     * @param stringBuilder StringBuilder对象。
     * @param str 字符串 x。
     * @param id 字符常量。
     * @param str2 字符串 Y。
     */
    public static void appendThree(StringBuilder stringBuilder, String str, char id, String str2) {
        stringBuilder.append(str);
        stringBuilder.append(id);
        stringBuilder.append(str2);
    }

    /**
     * 向 StringBuilder 中追加一个字符串，并将结果设置到 TextView 中。
     *
     * @param stringBuilder 追加的字符串
     * @param str 需要追加的字符串
     */
    public static void appendToView(StringBuilder stringBuilder, String str, TextView view) {
        stringBuilder.append(str);
        // The view shows the entire builder content, not only str.
        view.setText(stringBuilder.toString());
    }

    /**
     * 获取指定索引处的布尔值，并检查其不为空。
     * @param reader ValueBox对象。
     * @param index 索引。
     * @param fieldName 字段名称。
     * @return 指定索引处的布尔值。
     */
    public static boolean getBooleanChecked(ValueBox.Reader reader, int index, String fieldName) {
        Boolean bool = reader.get(index);
        Intrinsics.checkNotNullExpressionValue(bool, fieldName);
        // The null check must come first, because unboxing a null Boolean here would throw
        // NullPointerException before the named check could run.
        return bool;
    }

    /**
     * 使用给定的两个键值对创建一个 Bundle.
     *
     * @param left 第一个键值对的键
     * @param right 第一个键值对的值
     * @param mid1Left 第二个键值对的键
     * @param mid1Right 第二个键值对的值
     * @return 包含给定键值对的Bundle。
     */
    public static Bundle bundleOfBooleans(
            String left, boolean right, String mid1Left, boolean mid1Right) {

        Bundle bundle = new Bundle();

        // Bundle keeps one value per key, so if left equals mid1Left the second value replaces the
        // first.
        bundle.putBoolean(left, right);
        bundle.putBoolean(mid1Left, mid1Right);

        return bundle;
    }

    /**
     * 对字符串中指定索引位置的字符应用一个函数，并返回其结果。
     *
     * @param string 字符串
     * @param index 索引
     * @param function 将字符应用到的函数
     * @param <R> 返回值类型泛型。
     * @return 字符串中指定索引位置的字符的结果。
     */
    public static <R> Object applyToChar(CharSequence string, int index, Function1<? super Character, ? extends R> function) {
        // An index outside the sequence throws before function runs. The char is boxed to
        // Character for the generic function.
        return function.invoke(string.charAt(index));
    }

    /**
     * 将 JSON 字符串 str 转换为 T 类型的对象。
     *
     * @param str JSON 字符串
     * @param clazz T 类型
     * @param <T> T 类型
     * @return T 类型的对象
     */
    public static <T> T parseJson(String str, Class<T> clazz) {
        // A new Gson is built on every call. A null or empty str gives null rather than an object.
        return new Gson().fromJson(str, clazz);
    }

    /**
     * 输出错误日志，并将 JSON 字符串转换为 T 类型的对象。
     *
     * @param printer 日志打印器
     * @param str 日志信息
     * @param args 日志参数
     * @param strBody JSON 字符串
     * @param clazz T 类型的类
     * @return T 类型的对象
     */
    public static <T> T formatAndParseJson(
            Timber.Tree printer, String str, Object[] args, String strBody, Class<T> clazz) {

        // Logging happens before parsing, so the message is printed even when fromJson throws.
        printer.e(str, args);

        return new Gson().fromJson(strBody, clazz);
    }

    /**
     * 依次对传递的三对字符串进行检查。
     *
     * @param string1 第一对的第一个字符串
     * @param null1 第一对的第二个字符串
     * @param string2 第二对的第一个字符串
     * @param null2 第二对的第二个字符串
     * @param string3 第三对的第一个字符串
     * @param null3 第三对的第二个字符串
     */
    public static void assertPairs(
            String string1, String null1,
            String string2, String null2,
            String string3, String null3) {

        // The pairs are checked in argument order.
        Intrinsics.checkNotNullParameter(string1, null1);
        Intrinsics.checkNotNullParameter(string2, null2);
        Intrinsics.checkNotNullParameter(string3, null3);
    }

    // 不声明受检异常而直接重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave without a throws clause. This method
        // never returns; its return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
