// Stand-in for the GPU beautify filter: no GL, nothing is filtered.
package com.zaldato.kuplaycamera.gpuimage;

public class GPUImageBeautifyFilter {
}
